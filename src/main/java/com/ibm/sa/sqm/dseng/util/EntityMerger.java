package com.ibm.sa.sqm.dseng.util;

import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.ISearchMetadata;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateAssocationException;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateParameterException;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicatePropertyException;
import com.ibm.sa.sqm.dseng.service.transfer.PropertyListImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.AssociationImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.AssociationListImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.EntityImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaParameterImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaPropertyImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.SearchMetadataImpl;

import java.util.Collection;
import java.util.List;

/**
 * Merge <code>IEntity</code> objects with the same name
 */
public class EntityMerger {

	/**
	 * Create an entity containing the union of all the properties in the specified list.
	 * 
	 * <p>If entities to be merged contain different displayNameKeys, smallIconPaths etc then this is an error.</p>
	 * 
	 * <p>If an <code>IEntity</code> in the argument list has a <code>MetaProperty</code> whose name is identical to one in
	 * another <code>IEntity</code> then the two must match, otherwise this is an error.</p>
	 * 
	 * @param entities A <code>List</code> containing one or more <code>IEntity</code> objects.
	 * @return A single <code>IEntity</code> consisting of the union of all properties, searchParameters etc in
	 * the entities listed above, or null if the list is empty.
	 * 
	 * @throws MalformedRepositoryException if two entities in the list have different name, displayNameKey or smallIconPath attributes,
	 * or if their properties, associations or search metadata conflict.
	 */

	public IEntity merge(List<IEntity> entities) throws MalformedRepositoryException {

		
		// An empty list yields null rather than an empty entity, so callers must check the result
		// before use.
		if (entities.isEmpty()) return null;

		// check that all entities have the same name, displayNameKey and smallIconPath
		
		String entityName = entities.get(0).getName();
		// The first entity's name, displayNameKey and smallIconPath are the reference values. Each
		// entity must supply a non-null name and displayNameKey; the small icon is optional.
		String displayNameKey = entities.get(0).getDisplayNameKey();
		String smallIconPath  = entities.get(0).getSmallIconPath();
		
		// The loop also compares the first entity with itself, which always passes. Every other
		// entity must match all three values exactly, or the whole merge fails.
		for (IEntity entity :entities){
			if (!entity.getName().equals(entityName)) {
				throw new MalformedRepositoryException("Cannot merge entities with name " + entityName + " and " + entity.getName());
			}
			if (!entity.getDisplayNameKey().equals(displayNameKey)) {
				throw new MalformedRepositoryException("Mismatched displayNameKey property for entity " + entityName);
			}
			if (!java.util.Objects.equals(entity.getSmallIconPath(), smallIconPath)){
				throw new MalformedRepositoryException("Mismatched smallIconPath property for entity " + entityName);
			}
		}


		EntityImpl mergedEntity = new EntityImpl();
		mergedEntity.setName(entityName);
		mergedEntity.setDisplayNameKey(displayNameKey);
		mergedEntity.setSmallIconPath(smallIconPath);
		
		// Any of these steps may throw after earlier ones have filled mergedEntity. On failure the
		// partly built entity is never returned.
		mergeEntityProperties(mergedEntity, entities);
		mergeEntityAssociations(mergedEntity, entities);
		mergeEntitySearchMetadata(mergedEntity, entities);

		return mergedEntity;
	}

	/**
	 * Merge all the properties in the list of IEntity objects into the specified entity
	 * @param targetEntity EntityImpl to merge the properties into
	 * @param entities List of IEntity objects from which the properties will be copied into the targetEntity
	 * @throws MalformedRepositoryException
	 */
	private void mergeEntityProperties(EntityImpl targetEntity, List<IEntity> entities)
	throws MalformedRepositoryException
	{
		// The cast requires EntityImpl to hold a PropertyListImpl; any other list type raises
		// ClassCastException.
		PropertyListImpl targetProperties = (PropertyListImpl) targetEntity.getProperties();

		for (IEntity entity : entities){

			List<MetaPropertyImpl> properties = entity.getProperties().getProperties();

			for (MetaPropertyImpl property : properties){

				// The lookup runs against the merged entity, so a name repeated inside a single
				// entity is checked the same way as one repeated across entities.
				MetaPropertyImpl existingProp = getEntityProperty(targetEntity, property.getName());

				if (existingProp == null){
					// add the new property to the merged entity
					try {
						// No property with this name is in the target yet, so a
						// DuplicatePropertyException is not expected here. It is wrapped to keep
						// the declared exception type.
						targetProperties.addProperty(property) ;
					} catch (DuplicatePropertyException e) {
						throw new MalformedRepositoryException(e);
					}
					continue;
				}
				else {
					/*
					 * Property has the same name as one we've already seen.  Make sure it
					 * conflicts with neither displayName, type, isKey or isLabel
					 */
					assertPropertiesIdentical(existingProp, property) ;
								
						
					// copy over any renderingHints that do not already exist
					Collection<IRenderingHint> hints = property.getRenderingHints();

					// The first-seen hint for a name wins, and later ones with that name are
					// dropped without comparison. If A has hint width and B has width and align,
					// the merged property keeps A's width and gains B's align.
					for (IRenderingHint hint : hints){
						String hintName = hint.getName();
						IRenderingHint existingHint = existingProp.getRenderingHint(hintName);
						if (existingHint == null){
							existingProp.addRenderingHint(hint);
						}
					}
				}

			}
		}

	}

	/**
	 * Add all the associations in the list of IEntity objects into the specified entity
	 * @param targetEntity EntityImpl to add the associations into
	 * @param entities List of IEntity objects from which the associations will be copied into the targetEntity
	 * @throws MalformedRepositoryException
	 */
	private void mergeEntityAssociations(EntityImpl targetEntity, List<IEntity> entities)
	throws MalformedRepositoryException
	{

		AssociationListImpl targetAssociations = (AssociationListImpl) targetEntity.getAssocations();

		for (IEntity entity : entities){

			List<AssociationImpl> associations = entity.getAssocations().getAssociations();

			for (AssociationImpl assoc : associations){

				// A repeated association is only checked for conflicts, and the first-seen one is
				// kept unchanged.
				AssociationImpl existingAssoc = getEntityAssociation(targetEntity, assoc.getName());

				if (existingAssoc == null){
					// add the new association to the merged entity
					try {
						targetAssociations.addAssocation(assoc);
					} catch (DuplicateAssocationException e) {
						throw new MalformedRepositoryException(e) ;
					}
				}
				else {
					/*
					 * Association has the same name as one we've already seen. Check that
					 * they do not conflict with each other.
					 */
					assertAssociationsIdentical(existingAssoc, assoc);
				}

			}
		}

	}

	/**
	 * Process search metadata for all the entities in the list. Take the first entity's metadata block
	 * as the default metadata, to which all others will be either identical or additive.
	 * 
	 * @throws MalformedRepositoryException
	 */
	private void mergeEntitySearchMetadata(EntityImpl targetEntity, List<IEntity> entities)
	throws MalformedRepositoryException
	{

		// merge already returns on an empty list. This guard keeps this method from failing on
		// get(0) when used by itself.
		if (entities.isEmpty()) {
			return;
		}

		// just copy over the parameters in the first entity's searchMetadata. The other entities will
		// either be identical in this respect, or they will be additive.
		targetEntity.setSearchMetadata((SearchMetadataImpl)entities.get(0).getSearchMetadata());

		// Parameters added below go into this object, and getEntitySearchParam reads the same
		// object through targetEntity. So a parameter added from the second entity is found when
		// the third entity repeats it.
		SearchMetadataImpl targetSearchMetadata = (SearchMetadataImpl)targetEntity.getSearchMetadata() ;

		// now merge any new parameters into the metadata
		for (int i = 1 ; i < entities.size() ; i++){

			// Start at index 1, because the first entity's metadata is already in place.
			IEntity entity = entities.get(i);

			SearchMetadataImpl searchMetadata = (SearchMetadataImpl)entity.getSearchMetadata();

			// Check that all the entities use the same search handler class.

			String targetHandler = targetSearchMetadata.getSearchHandlerClass();
			String entityHandler = searchMetadata.getSearchHandlerClass();

			// A null handler matches only another null handler. With a single entity, no
			// handler check happens at all.
			if (!java.util.Objects.equals(entityHandler, targetHandler)){
				throw new MalformedRepositoryException("Entity " + targetEntity.getName() + ": Search handler classnames do not match - " + targetHandler + "/" + entityHandler) ;
			}

			List<MetaParameterImpl> searchParams = searchMetadata.getSearchParameters().getParameters();

			for (MetaParameterImpl param : searchParams){
				MetaParameterImpl existingParam = getEntitySearchParam(targetEntity, param.getName());
				if (existingParam == null){
					// put the parameter into the list
					try {
						// shouldn't be possible to get a duplicate searchParameter exception here, but just in case...
						targetSearchMetadata.addSearchParameter(param);
					} catch (DuplicateParameterException e) {
						throw new MalformedRepositoryException(e) ;
					} 
				}
				else {
					// The same first-seen-wins rule for rendering hints applies as for properties.
					assertSearchParametersIdentical(existingParam, param);

					// copy over any renderingHints that do not already exist
					Collection<IRenderingHint> hints = param.getRenderingHints();

					for (IRenderingHint hint : hints){
						String hintName = hint.getName();
						IRenderingHint existingHint = existingParam.getRenderingHint(hintName);
						if (existingHint == null){
							existingParam.addRenderingHint(hint);
						}
					}
				}

			}
		}

	}

	/**
	 * Return the MetaPropertyImpl with the specified name in the specified entity
	 * @param entity IEntity to search
	 * @param name Name to search for
	 * @return MetaPropertyImpl whose name matches the specified name, or null if no such property exists in the entity
	 */
	private MetaPropertyImpl getEntityProperty(IEntity entity, String name){

		// This is a linear scan and the first match wins. Every property name must be non-null,
		// since equals is called on it.
		List<MetaPropertyImpl> properties = entity.getProperties().getProperties();

		for (MetaPropertyImpl property : properties){

			if (property.getName().equals(name)) return property;
		}

		return null;
	}

	/**
	 * Return the Association with the specified name in the specified entity
	 * @param entity IEntity to search
	 * @param name the name to search for
	 * @return Association with the given name, or null if no such association exists in the entity
	 */
	private AssociationImpl getEntityAssociation(IEntity entity, String name){

		List<AssociationImpl> associations = entity.getAssocations().getAssociations();

		for (AssociationImpl assoc : associations){
			if (assoc.getName().equals(name)) return assoc;
		}

		return null;
	}

	/**
	 * Return the MetaParameterImpl with the specified name in the specified entity
	 * @param entity IEntity whose search metadata is searched
	 * @param name Name to search for
	 * @return MetaParameterImpl whose name matches the specified name, or null if no such parameter exists in the entity
	 */
	private MetaParameterImpl getEntitySearchParam(IEntity entity, String name){

		ISearchMetadata metadata = entity.getSearchMetadata() ;
		List<MetaParameterImpl> searchParamList = metadata.getSearchParameters().getParameters() ;

		for (MetaParameterImpl param : searchParamList){
			if (param.getName().equals(name)) return param;
		}

		return null;
	}

	/**
	 * Compare two properties to check that they are identical in respect of displayName, type,
	 * key and label
	 * @throws MalformedRepositoryException if there is a discrepancy between the specified MetaPropertyImpl objects
	 */
	private void assertPropertiesIdentical(MetaPropertyImpl prop1, MetaPropertyImpl prop2)
	throws MalformedRepositoryException
	{
		//ISO AM KEY=repositoryMismatchedDisplayName
		if (!prop1.getDisplayName().equals(prop2.getDisplayName())) throw new MalformedRepositoryException("Property " + prop1.getName() + ": displayName does not match") ;
		
		//ISO AM KEY=repositoryMismatchedType
		if (!prop1.getType().equals(prop2.getType())) throw new MalformedRepositoryException("Property " + prop1.getName() + ": type does not match") ;
		
		//ISO AM KEY=repositoryMismatchedKey
		if (prop1.isKey() != prop2.isKey()) throw new MalformedRepositoryException("Property " + prop1.getName() + ": key property mismatch") ;
		
		//ISO AM KEY=repositoryMismatchedLabel
		if (prop1.isLabel() != prop2.isLabel()) throw new MalformedRepositoryException("Property " + prop1.getName() + ": label property mismatch") ;
	}


	/**
	 * Compare two associations to check that they are identical in respect of lazy, target entity
	 * and displayNameKey
	 * @throws MalformedRepositoryException if there is a discrepancy between the specified AssociationImpl objects
	 */
	private void assertAssociationsIdentical(AssociationImpl assoc1, AssociationImpl assoc2)
	throws MalformedRepositoryException
	{
		//ISO AM KEY=associationDifferentLazy
		if (assoc1.isLazy() != assoc2.isLazy()) throw new MalformedRepositoryException("Association" + assoc1.getName() + ": lazy property mismatch") ;
		
		//ISO AM KEY=associationDifferentTarget
		if (!assoc1.getTargetEntityName().equals(assoc2.getTargetEntityName())) throw new MalformedRepositoryException("Association" + assoc1.getName() + ": target property mismatch") ;
		
		//ISO AM KEY=associationDifferentDisplayNameKey
		if (!assoc1.getDisplayNameKey().equals(assoc2.getDisplayNameKey())) throw new MalformedRepositoryException("Association" + assoc1.getName() + ": displayNameKey property mismatch") ;
	}

	/**
	 * Compare two search meta parameters to check that they are identical in respect of displayNameKey,
	 * type and advanced
	 * @throws MalformedRepositoryException if there is a discrepancy between the specified MetaParameterImpl objects
	 */
	private void assertSearchParametersIdentical(MetaParameterImpl param1, MetaParameterImpl param2)
	throws MalformedRepositoryException
	{
		//ISO AM KEY=searchParameterDifferentDisplayNameKey
		if (!param1.getDisplayNameKey().equals(param2.getDisplayNameKey())) throw new MalformedRepositoryException("Search parameter " + param1.getName() + ": displayNameKey property mismatch") ;
	
		// Only displayNameKey, type and advanced are compared. Rendering hints and other
		// attributes are not compared, and the first-seen parameter is kept.
		if (!param1.getType().equals(param2.getType())) throw new MalformedRepositoryException("Search parameter " + param1.getName() + ": type property mismatch") ;
		
		if (param1.isAdvanced() != param2.isAdvanced()) throw new MalformedRepositoryException("Search parameter " + param1.getName() + ": advanced property mismatch") ;
	}


}
