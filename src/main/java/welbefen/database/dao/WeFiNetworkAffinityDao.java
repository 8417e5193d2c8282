package welbefen.database.dao;

public interface WeFiNetworkAffinityDao {
}
