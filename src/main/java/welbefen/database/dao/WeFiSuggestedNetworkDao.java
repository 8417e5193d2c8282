package welbefen.database.dao;

import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;

public interface WeFiSuggestedNetworkDao {
	void insert(List<WeFiSuggestedNetwork> networks);

	/**
	 * Oldest first.
	 */
	List<WeFiSuggestedNetwork> getAll();

	void delete(WeFiSuggestedNetwork network);

	void deleteAll();
}
