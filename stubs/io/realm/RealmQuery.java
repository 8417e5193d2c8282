// Stand-in for Realm (served only with Android-only native code): a query over the stored objects
// of one class, filtered by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public final class RealmQuery<E extends RealmModel> {
	private final List<E> m_matches;

	RealmQuery(List<E> objects) {
		m_matches = new ArrayList<>(objects);
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		List<E> matches = new ArrayList<>();
		for (E object : m_matches) {
			if (value == null ? Realm.fieldValue(object, fieldName) == null : value.equals(Realm.fieldValue(object, fieldName)))
				matches.add(object);
		}
		m_matches.retainAll(matches);
		return this;
	}

	public E findFirst() {
		return m_matches.isEmpty() ? null : m_matches.get(0);
	}
}
