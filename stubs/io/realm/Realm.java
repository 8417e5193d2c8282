// Stand-in for Realm (io.realm; served only with Android-only native code): a small in-memory
// replacement with the members the app calls. Objects live as long as the process; an object
// whose @PrimaryKey field equals a stored one's replaces it.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
	private static final Realm s_default = new Realm();

	private final Map<Class<?>, List<RealmModel>> m_objects = new HashMap<>();

	public interface Transaction {
		void execute(Realm realm);
	}

	public static Realm getDefaultInstance() {
		return s_default;
	}

	public synchronized void executeTransaction(Transaction transaction) {
		transaction.execute(this);
	}

	public synchronized void insertOrUpdate(RealmModel object) {
		List<RealmModel> stored = m_objects.get(object.getClass());
		if (stored == null) {
			stored = new ArrayList<>();
			m_objects.put(object.getClass(), stored);
		}
		for (Field field : object.getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				Object key = fieldValue(object, field.getName());
				for (int i = stored.size() - 1; i >= 0; i--) {
					if (key != null && key.equals(fieldValue(stored.get(i), field.getName())))
						stored.remove(i);
				}
			}
		}
		stored.add(object);
	}

	@SuppressWarnings("unchecked")
	public synchronized <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
		List<E> stored = (List<E>) m_objects.get(clazz);
		return new RealmQuery<>(stored == null ? new ArrayList<E>() : stored);
	}

	static Object fieldValue(Object object, String fieldName) {
		try {
			Field field = object.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
		}
	}
}
