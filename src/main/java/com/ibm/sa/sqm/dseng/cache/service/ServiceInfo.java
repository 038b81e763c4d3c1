/*
 * Holds one service element's definition: its name, description, naming context, table, renderer,
 * customer types, metric names and ids, and resource ids grouped by a derived resource key, plus a
 * list of child elements that form a tree. Metric lookups and toString walk that tree recursively.
 * Resource ids go in through addResourceId, which builds the key with createResourceTypeKey.
 * validateServiceResources later rebuilds keys the same way from the table's resource types and
 * removes any stored key the table does not support. A table must be set before validation, or it
 * returns false without touching the ids.
 */
package com.ibm.sa.sqm.dseng.cache.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.ibm.sa.cem.common.kpitables.api.KPITableNotFoundException;
import com.ibm.sa.cem.common.kpitables.cache.KPITableCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ServiceInfo
{
   private static CTLogger  LOGGER = LoggingManager.getLogger(ServiceInfo.class);

   /**
    * Set only through the four-argument constructor; there is no setter, so the other constructors
    * leave it false.
    */
   private boolean isSubElement = false;

   private String name;

   private String namingContext;

   private String description;

   /**
    * Starts as a sorted, de-duplicating TreeSet, but setMetricNames can replace it with any
    * collection, after which ordering, duplicates and what addMetricName accepts depend on that
    * collection.
    */
   private Collection<String> metricNames;

   private final Collection<Integer> metricIds;

   private final List<ServiceInfo> children;

   private long id;

   /**
    * Maps a key from createResourceTypeKey to a sorted set of ids; LinkedHashMap keeps keys in
    * first-insertion order, which getResourceKeys and the validation loop follow.
    */
   private final Map<String, Collection<Integer>> resourceIds;

   private List<String> customerTypes     = null;

   private String serviceRenderer = null;

   private String table;

   /**
    * Matches case-insensitively by a linear scan, so "voice" matches a stored "VOICE"; an empty
    * list gives false.
    */
   public boolean supportCustomerType(String customerType)
   {
      for (String ct : this.customerTypes)
      {
         if (ct.equalsIgnoreCase(customerType))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Every chained constructor ends here, so the collections are non-null from the start, while
    * name, description, table, naming context and renderer stay null until set.
    */
   public ServiceInfo(long id)
   {
      this.id = id;
      this.customerTypes = new ArrayList<String>();
      this.metricNames = new TreeSet<String>();
      this.metricIds = new TreeSet<Integer>();
      this.children = new ArrayList<ServiceInfo>();
      this.resourceIds = new LinkedHashMap<String, Collection<Integer>>();
   }

   public ServiceInfo(long id, String name, String description)
   {
      this(id, name, description, false);
   }

   public ServiceInfo(long id, String name, String description, boolean isSubElement)
   {
      this(id);
      this.name = name;
      this.description = description;
      this.isSubElement = isSubElement;
   }

   public String getServiceRenderer()
   {
      return serviceRenderer;
   }

   public void setServiceRenderer(String renderer)
   {
      this.serviceRenderer = renderer;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getNamingContext()
   {
      return namingContext;
   }

   public void setNamingContext(String namingContext)
   {
      this.namingContext = namingContext;
   }

   public Collection<String> getMetricNames()
   {
      return metricNames;
   }

   public void setMetricNames(Collection<String> metricNames)
   {
      this.metricNames = metricNames;
   }

   public void addMetricName(String name)
   {
      this.metricNames.add(name);
   }

   /**
    * Returns the live map, so a caller's changes alter this object and what
    * validateServiceResources later checks.
    */
   public Map<String, Collection<Integer>> getResources()
   {
      return this.resourceIds;
   }

   public String getTable()
   {
      return table;
   }

   public void setTable(String table)
   {
      this.table = table;
   }

   public void addChild(ServiceInfo childSvcInfo)
   {
      this.children.add(childSvcInfo);
   }

   public void removeChild(ServiceInfo svcInfo)
   {
      children.remove(svcInfo);
   }

   /**
    * Returns the live list; adding to it bypasses addChild but has the same effect.
    */
   public List<ServiceInfo> getChildren()
   {
      return children;
   }

   public boolean hasChildren()
   {
      return children.size() > 0;
   }

   public boolean hasMultipleChildren()
   {
      return children.size() > 1;
   }

   /**
    * Builds a fresh sorted union over this element and all descendants, e.g. own {a,b} and a child
    * with {b,c} give [a,b,c]; the result is a copy, so changing it leaves the fields alone.
    */
   public Collection<String> getAllMetricNames()
   {
      Set<String> allMetrics = new TreeSet<String>();
      allMetrics.addAll(metricNames);
      for (ServiceInfo childSvc : children)
      {
         allMetrics.addAll(childSvc.getAllMetricNames());
      }
      return allMetrics;
   }

   /**
    * Same recursive union as getAllMetricNames, applied to metric ids.
    */
   public Collection<Integer> getAllMetricIds()
   {
      Set<Integer> allMetricIds = new TreeSet<Integer>();
      allMetricIds.addAll(metricIds);
      for (ServiceInfo childSvc : children)
      {
         allMetricIds.addAll(childSvc.getAllMetricIds());
      }
      return allMetricIds;
   }

   public void addMetricId(int id)
   {
      metricIds.add(id);
   }

   public Collection<Integer> getMetricIds()
   {
      return metricIds;
   }

   public long getId()
   {
      return id;
   }

   public void setId(long id)
   {
      this.id = id;
   }

   public boolean isSubElement()
   {
      return isSubElement;
   }

   /**
    * Only whether rollupLabel is null affects the key, so ("LINK","Hour",7) and ("LINK","Day",7)
    * both go under "LINK_ID", and the TreeSet keeps the 7 once.
    */
   public void addResourceId(String resourceType, String rollupLabel, int id)
   {
      String resourceKey = this.createResourceTypeKey(resourceType, rollupLabel);
      Collection<Integer> ids = resourceIds.get(resourceKey);
      if (ids == null)
      {
         ids = new TreeSet<Integer>();
         resourceIds.put(resourceKey, ids);
      }
      ids.add(id);
      if (LOGGER.isDebug1On())
         LOGGER.debug1("ServiceInfo: adding resource id:" + resourceKey + "-" + id + " to " + name);
   }

   public Collection<String> getResourceKeys()
   {
      return resourceIds.keySet();
   }

   /**
    * Returns null for a key that was never added or was removed by validation.
    */
   public Collection<Integer> getResourceIds(String resourceKey)
   {
      return resourceIds.get(resourceKey);
   }

   /**
    * Compose a resource Id key from the resource name and rollup level. A '_id' suffix is appended when the
    * rollupLabel is null, a '_ID' suffix otherwise.
    * 
    * @param resourceType the resource type name
    * @param rollupLabel the rollup level name
    * @return the resource type key.
    */
   private String createResourceTypeKey(String resourceType, String rollupLabel)
   {
      if (rollupLabel == null)
      {
         return resourceType + "_id";
      }
      else
      {
         return resourceType + "_ID";
      }
   }

   /**
    * Builds the list of keys the table supports from both lookups (flag true and false), then
    * removes every stored key not in it. It returns true only when nothing was removed, so an
    * empty map gives true. If a lookup throws KPITableNotFoundException, the error is logged and
    * the supported list stays empty, so every stored key is removed.
    */
   public boolean validateServiceResources(KPITableCache tableCache)
   {
      List<String> supportedResources = new ArrayList<String>();

      if (LOGGER.isDebug1On())
         LOGGER.debug1("ServiceInfo: validating:" + this.name + " table:" + table);
      if (this.table == null)
      {
         if (LOGGER.isDebug1On())
            LOGGER.debug1("ServiceInfo: validating: no table set: for this element - skipping");
         return false;
      }

      try
      {

         List resourceTypes = tableCache.lookupKPITableResourceTypes(this.table, true);
         List otherResourceTypes = tableCache.lookupKPITableResourceTypes(this.table, false);
         // Merges the second lookup's types into the list returned by the first.
         resourceTypes.addAll(otherResourceTypes);

         if (resourceTypes != null)
         {
            for (Iterator types = resourceTypes.iterator(); types.hasNext();)
            {
               CachedResourceType rt = (CachedResourceType) types.next();
               String name = rt.getName();
               RollupLevel[] levels = rt.getLevels();

               // A type without levels gives the "_id" key; a type with levels gives one "_ID" key
               // per level, and because those keys are all the same, the contains check keeps a
               // single entry.
               if (levels == null)
               {
                  String sup = this.createResourceTypeKey(name, null);

                  if (LOGGER.isDebug1On())
                     LOGGER.debug1("Service Info: supported resource type (null rollup):" + sup
                           + " associated with table:" + this.table + " for "
                           + this.name);
                  if (!supportedResources.contains(sup))
                  {
                     supportedResources.add(sup);
                  }
               }
               else
               {
                  for (RollupLevel lvl : levels)
                  {
                     String sup = this.createResourceTypeKey(name, lvl.getName());

                     if (LOGGER.isDebug1On())
                        LOGGER.debug1("Service Info: supported resource type:" + sup + " associated with table:"
                              + this.table + " for " + this.name);
                     if (!supportedResources.contains(sup))
                     {
                        supportedResources.add(sup);
                     }
                  }
               }
            }
         }
      }
      catch (KPITableNotFoundException exception)
      {
         LOGGER.error(exception);
      }

      Iterator keys = this.resourceIds.keySet().iterator();
      // Keys are collected first and removed after the loop, because removing map entries while
      // iterating its key set would throw ConcurrentModificationException.
      List<String> toRemove = new ArrayList<String>();
      while (keys.hasNext())
      {
         String tmp = (String)keys.next();
         if (supportedResources.contains(tmp))
         {
            if (LOGGER.isDebug4On())
            {
               LOGGER.debug4("Service Info:  supported resources:" + tmp + " for:" + name);
            }
         }
         else
         {
            if (LOGGER.isDebug4On())
            {
               LOGGER
                     .debug4("Service Info: not supported resource:" + tmp + "for:" + this.name
                           + ". this will be removed from the cache.");
            }
            toRemove.add(tmp);
         }
      }

      for (int i = 0; i < toRemove.size(); i++)
      {
         this.resourceIds.remove(toRemove.get(i));
      }

      return toRemove.size() == 0;
   }

   @Override
   public String toString()
   {
      // A null naming context or description is printed as "null"; children are appended
      // recursively between begin and end marker lines.
      StringBuilder desc = new StringBuilder();
      desc.append(namingContext);
      desc.append(':');
      desc.append(name);
      desc.append('\n');
      desc.append(description);
      desc.append('\n');

      if (children.size() != 0)
      {
         desc.append("Begin children of " + name + ": -------------------------------\n");

         for (ServiceInfo child : children)
         {
            desc.append(child.toString());
         }

         desc.append("End children of " + name + ": -------------------------------\n");
      }

      return desc.toString();
   }

   public List<String> getCustomerTypes()
   {
      return customerTypes;
   }

   public void setCustomerTypes(List<String> customerTypes)
   {
      this.customerTypes = customerTypes;
   }

}
