package welbefen.repository;

import java.util.List;

import welbefen.database.DataModule;
import welbefen.database.dao.WeFiSuggestedNetworkDao;
import welbefen.database.entity.WeFiSuggestedNetwork;

public class WeFiSuggestedNetworkRepositoryImpl implements WeFiSuggestedNetworkRepository {
	private static final WeFiSuggestedNetworkRepositoryImpl s_instance = new WeFiSuggestedNetworkRepositoryImpl();

	public static WeFiSuggestedNetworkRepositoryImpl getInstance() {
		return s_instance;
	}

	private static WeFiSuggestedNetworkDao dao() {
		return DataModule.getDataModuleInstance().getDatabaseInstance().getSuggestedNetworkDao();
	}

	@Override
	public void create(List<WeFiSuggestedNetwork> networks) {
		dao().insert(networks);
	}

	@Override
	public List<WeFiSuggestedNetwork> read() {
		return dao().getAll();
	}

	@Override
	public void delete(WeFiSuggestedNetwork network) {
		dao().delete(network);
	}

	@Override
	public void delete() {
		dao().deleteAll();
	}
}
