// Stand-in for Realm (io.realm; served only with Android-only native code): a small in-memory
// replacement with the members the app calls. See Realm.
package io.realm;

public interface RealmModel {
}
