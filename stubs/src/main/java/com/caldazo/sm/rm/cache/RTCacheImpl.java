/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.cache;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * The resource types, read from ${WMCROOT}/conf/rm/resourcetypes.properties:
 * <pre>
 * types=Cell DeviceType
 * Cell.key=1
 * Cell.levels=cell region              (level 0 first)
 * Cell.cell.table=RM_CELL
 * Cell.cell.label=Cell                 (display label; default the level name)
 * Cell.attributes=userlabel:VARCHAR description:VARCHAR   (java.sql.JDBCType names)
 * </pre>
 * A level's id is key * 10 + level number.
 */
public class RTCacheImpl extends RTCache {

	private final Map<String, CachedResourceType> types = new LinkedHashMap<String, CachedResourceType>();

	public RTCacheImpl() throws OMException {
		Properties p;
		try {
			p = ((URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance().lookup(
					"rm", "resourcetypes")).getProperties();
		} catch (CTException e) {
			throw new OMIllegalStateException("No resource type definitions: " + e.getMessage());
		}
		try {
			for (String name : words(p.getProperty("types"))) {
				int key = Integer.parseInt(p.getProperty(name + ".key").trim());
				List<String> levelNames = words(p.getProperty(name + ".levels"));
				RollupLevel[] levels = new RollupLevel[levelNames.size()];
				for (int i = 0; i < levels.length; i++) {
					String level = levelNames.get(i);
					levels[i] = new RollupLevel();
					levels[i].setId(key * 10 + i);
					levels[i].setLevel(i);
					levels[i].setName(level);
					levels[i].setDisplayLabel(p.getProperty(name + "." + level + ".label", level));
					levels[i].setTableName(p.getProperty(name + "." + level + ".table").trim());
				}
				List<RTAttribute> attributes = new ArrayList<RTAttribute>();
				for (String attribute : words(p.getProperty(name + ".attributes"))) {
					String[] parts = attribute.split(":");
					attributes.add(new RTAttribute(parts[0],
							JDBCType.valueOf(parts[1]).getVendorTypeNumber()));
				}
				types.put(name, new CachedResourceType(name, new ResourceTypeKey(key), null, levels,
						attributes.toArray(new RTAttribute[attributes.size()]), null, null, null,
						null, 0, 0));
			}
		} catch (RuntimeException e) {
			throw new OMIllegalStateException("Bad resource type definitions: " + e);
		}
	}

	private static List<String> words(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String word : value.trim().split("\\s+")) {
				if (word.length() > 0) {
					list.add(word);
				}
			}
		}
		return list;
	}

	public CachedResourceType getResourceType(String name) {
		return types.get(name);
	}

	public Collection<CachedResourceType> getResourceTypes() {
		return Collections.unmodifiableCollection(types.values());
	}

	/**
	 * Ends the use of this cache. The types were read once and hold nothing open, so they stay
	 * readable: the KPI table cache keeps using its instance.
	 */
	public void shutdown() {
	}
}
