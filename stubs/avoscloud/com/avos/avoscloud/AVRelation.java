// Stand-in for the LeanCloud SDK (not served here): a relation, saved with its owner as a list of objectIds.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;

public class AVRelation<T extends AVObject> {
	private final ArrayList<AVObject> added = new ArrayList<AVObject>();

	public void add(T object) {
		added.add(object);
	}

	ArrayList<String> merge(Object old) {
		ArrayList<String> ids = new ArrayList<String>();
		if (old instanceof Collection) for (Object id : (Collection<?>) old) ids.add(String.valueOf(id));
		for (AVObject o : added)
			if (o.getObjectId() != null && !ids.contains(o.getObjectId())) ids.add(o.getObjectId());
		added.clear();
		return ids;
	}
}
