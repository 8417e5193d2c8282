package welbefen.usecase;

import java.util.Collections;
import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;
import welbefen.repository.WeFiSuggestedNetworkRepository;
import welbefen.repository.WeFiSuggestedNetworkRepositoryImpl;

/**
 * Keeps the networks the platform accepted as suggestions, so that the oldest can make room.
 */
public class WeFiSuggestedNetworkUseCase {
	private static final WeFiSuggestedNetworkUseCase s_instance = new WeFiSuggestedNetworkUseCase(WeFiSuggestedNetworkRepositoryImpl.getInstance());

	private final WeFiSuggestedNetworkRepository m_repository;

	private WeFiSuggestedNetworkUseCase(WeFiSuggestedNetworkRepository repository) {
		m_repository = repository;
	}

	public static WeFiSuggestedNetworkUseCase getInstance() {
		return s_instance;
	}

	public void addSuggestedNetwork(WeFiSuggestedNetwork network) {
		m_repository.create(Collections.singletonList(network));
	}

	/**
	 * Removes the oldest stored network and returns it, or null when none is stored.
	 */
	public WeFiSuggestedNetwork removeOldestSuggestedNetwork() {
		List<WeFiSuggestedNetwork> networks = m_repository.read();
		if (networks.isEmpty())
			return null;
		WeFiSuggestedNetwork oldest = networks.get(0);
		m_repository.delete(oldest);
		return oldest;
	}
}
