package welbefen.repository;

import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;

/**
 * The suggested networks the app keeps.
 */
public interface WeFiSuggestedNetworkRepository {
	void create(List<WeFiSuggestedNetwork> networks);

	/**
	 * Oldest first.
	 */
	List<WeFiSuggestedNetwork> read();

	void delete(WeFiSuggestedNetwork network);

	void delete();
}
