package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * fastjson filter for request records: drops the excluded property names everywhere, and for an
 * object of a class listed in the class properties writes only the listed properties.
 */
public class ExcludeFilter implements PropertyPreFilter {

	private final Set<String> excludedNames = new HashSet<String>();
	private final Map<Class<?>, String[]> classProperties = new HashMap<Class<?>, String[]>();

	public Set<String> getExcludedNames() {
		return excludedNames;
	}

	public Set<String> getExcludeFields() {
		return excludedNames;
	}

	public Map<Class<?>, String[]> getClassProperties() {
		return classProperties;
	}

	@Override
	public boolean apply(JSONSerializer serializer, Object source, String name) {
		if (source == null)
			return true;
		if (excludedNames.contains(name))
			return false;
		for (Map.Entry<Class<?>, String[]> e : classProperties.entrySet()) {
			if (e.getKey().isInstance(source)) {
				for (String p : e.getValue()) {
					if (p.equals(name))
						return true;
				}
				return false;
			}
		}
		return true;
	}
}
