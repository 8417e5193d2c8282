// Stand-in for Realm (served only with Android-only native code): the base of stored objects.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
