/*
 * Builds an in-memory repository model from XML DOM documents. parse walks a repository document's
 * root element and fills a RepositoryImpl in this order: custom types, an optional context loader
 * class, renderer types, services with their scoped dataset references, connection classes and
 * executors. parseEntity and parseDataset read separate entity and dataset documents, turning
 * properties, associations, search parameters, data items and rendering hints into metadata
 * objects. Every step relies on the static DOM helpers at the end, which return null or an empty
 * list when an attribute or child is absent. Missing mandatory values surface as
 * MalformedRepositoryException. The builder holds no per-instance state; its only fields are
 * static constants and the logger.
 */
package com.ibm.sa.sqm.dseng.repository;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.search.ISearchHandler;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateAssocationException;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateParameterException;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicatePropertyException;
import com.ibm.sa.sqm.dseng.service.transfer.PropertyListImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.AssociationImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.AssociationListImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.DataSetRef;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.EntityImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaDataItemImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaDataSetImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaParameterImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaPropertyImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.Multiplicity;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.RendererTypeImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.RenderingHintImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.SearchMetadataImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ServiceDefinitionImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.TypeImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Factory class for building domain model repositories
 * Parse XML DOM to form entities, type definitions etc and attach them
 * to the supplied Domain Model
 */
public class RepositoryBuilder {

    /**
     * Connection name given to an executor whose connection attribute is absent or blank; see
     * parseExecutors.
     */
    private static final String DEFAULT_VALUE	= "default"; 
    /* XML tags and attributes */
    // context loader definition
    private static final String TAG_CONTEXT_LOADER		        = "contextloader";	
    // entity definitions
    private static final String TAG_DISPLAYNAME					= "displayname";	
    
    private static final String TAG_SMALLICON					= "smallicon";
    private static final String TAG_PROPERTIES					= "properties";	
    private static final String TAG_PROPERTY					= "property";
    private static final String TAG_ASSOCIATIONS				= "associations";
    private static final String TAG_ASSOCIATION					= "association";
    private static final String TAG_TARGET						= "target";	
    private static final String TAG_RENDER_HINT					= "rendering-hint";
    private static final String TAG_SEARCH						= "search";
    private static final String TAG_PARAM						= "param";
    private static final String TAG_NAME						= "name";
    private static final String TAG_TYPE						= "type";
    private static final String TAG_SEARCHHANDLER				= "handler";
    private static final String TAG_CLASS						= "class";
    // Service definitions
    private static final String TAG_SERVICES					= "services";
    private static final String TAG_SERVICE						= "service";
    /**
     * Names a child element of a service and, in parseExecutors, the executor attribute that holds
     * the scope.
     */
    private static final String TAG_SCOPE						= "scope";
    /**
     * Used as a child element tag for services, datasets and nested references, and in
     * parseExecutors as the executor attribute that names the dataset.
     */
    private static final String TAG_DATASETREF					= "datasetref";
    private static final String TAG_EXECUTORS = "executors";
    private static final String TAG_EXECUTOR = "executor";
    private static final String TAG_CONNECTIONS = "connections";
    /**
     * Tag of each child of the connections element, and in parseExecutors the optional executor
     * attribute that names the connection to use.
     */
    private static final String TAG_CONNECTION = "connection";
    private static final String TAG_RENDERER_TYPES				= "renderer-types";
    private static final String TAG_RENDERER_TYPE				= "renderer-type";
    // DataSet definitions
    private static final String TAG_DATAITEM					= "dataItem";
    // Attributes
    private static final String ATTRIB_NAME						= "name";
    private static final String ATTRIB_ADVANCED					= "advanced";
    private static final String ATTRIB_IS_LABEL					= "isLabel";
    private static final String ATTRIB_LAZY						= "lazy";
    private static final String ATTRIB_IS_DESCRIPTION			= "isDescription";
    private static final String ATTRIB_VALUE					= "value";
    private static final String ATTRIB_DISPLAYNAME				= "displayname";
    /**
     * Read as an attribute on dataItem and property elements, whereas search parameters take their
     * type from a type child element (TAG_TYPE).
     */
    private static final String ATTRIB_TYPE						= "type";
    private static final String ATTRIB_TYPEREF					= "typeref";
    private static final String ATTRIB_MULTIPLICITY				= "multiplicity";
    private static final String ATTRIB_KEY						= "key";
    /**
     * Optional attribute on an entity root naming its parent type.
     */
    private static final String ATTRIB_EXTENDS 					= "extends";
    private static final String ATTRIB_DIMENSION 				= "dimension";
    private static final String ATTRIB_CLASS					= "class";
    private static final String ATTRIB_SCOPE					= "scope";
    private static final String ATTRIB_RENDERER					= "renderer";
    /**
     * Optional on a datasetref element; when it is absent the reference counts as top level.
     */
    private static final String ATTRIB_TOPLEVEL					= "topLevel";
    
    /**
     * An executor scope starting with this prefix binds the executor to the service named by the
     * rest of the string, so "service=orders" yields "orders".
     */
    private static final String SERVICE_PREFIX 					= "service=";
    
    /**
     * Shared by all instances; used for debug counts and to log a failing context loader class.
     */
    private static final CTLogger log = LoggingManager.getLogger(RepositoryBuilder.class);
        
    public RepositoryBuilder() {
        super();
    }
    
    /**
     * Parse an XML repository document
     * @param doc The DOM document and root namespace
     * @return a repository
     */
    public IRepository parse(Document doc, INamespace rootNS) throws MalformedRepositoryException {			
        // Each call gets a fresh repository on the given namespace, filled section by section from
        // the root element. The first malformed section aborts with MalformedRepositoryException
        // and the partly filled repository is not returned. Class loading failures in the
        // connection and executor sections come out as Error instead.
        RepositoryImpl repository=new RepositoryImpl(rootNS);
        parseTypes(doc,repository);
        parseContextLoader(doc,repository);
        parseRendererTypes(doc,repository);
        parseServices(doc,repository);
        parseConnections(doc, repository);
        parseExecutors(doc, repository);
        return repository;	
    }
    
    /**
     * Parse an XML entity document
     * @param entityDoc the DOM document describing the entity
     * @param repository the repository handed to the search handler
     * @return the entity
     * @throws MalformedRepositoryException if the document is not a valid entity
     */
    public IEntity parseEntity(Document entityDoc, IRepository repository) throws MalformedRepositoryException {
        
        // Reads an entity document whose root element carries the name and optional extends
        // attributes, plus displayname, smallicon, properties, associations and search children.
        // Only name and displayname are required. Each section's MalformedRepositoryException is
        // rethrown wrapped with a message that names the entity, so the failing entity can be
        // found in the cause chain.
        Element docElement=entityDoc.getDocumentElement();
        
        // Get entity name
        String entityName=getAttributeValue(docElement,ATTRIB_NAME);
        
        if (entityName==null) {
            throw new MalformedRepositoryException("Missing entity name");
        }
      
        // Create the entity
        EntityImpl entity = new EntityImpl();
        entity.setName(entityName);
     
        // Optional parent extension
        String parent=getAttributeValue(docElement,ATTRIB_EXTENDS);
        // The parent type is set only when extends is present; otherwise the entity's parent stays
        // unset.
        if (parent!=null) {
            entity.setParentType(parent);
        }
        
        // Mandatory display name
        Node displayNameNode=getImmediateChild(docElement,TAG_DISPLAYNAME);
        if (displayNameNode==null) {
            throw new MalformedRepositoryException("missing display name");
        }
        // The key is the first child's raw, untrimmed text. It may be null when the element is
        // empty or starts with a nested element, because only the element's presence is checked.
        String displayNameKey=getCharacterData(displayNameNode);
        entity.setDisplayNameKey(displayNameKey);
        
        // Optional small icon path
        Node smallIconNode=getImmediateChild(docElement,TAG_SMALLICON);
        // The icon path is optional and, like the display name, taken untrimmed from the first
        // text child.
        if (smallIconNode!=null) {
            String smallIconPath=getCharacterData(smallIconNode);
            entity.setSmallIconPath(smallIconPath);
        }
        
        // Properties list
        try{
            // parseProperties searches all descendants of the root, so a properties element nested
            // anywhere below the entity also counts toward its limit of one.
            PropertyListImpl props=parseProperties(docElement);
            entity.setProperties(props);
        }catch(MalformedRepositoryException e){
            throw new MalformedRepositoryException("Failed to parse entity properties for "+entityName,e);
        }
        
        // Associations
        try{
            // The entity is passed in so that each association records the entity's name as its
            // source. That is why this step must come after setName.
            AssociationListImpl assocs=parseAssociations(docElement,entity);
            entity.setAssocations(assocs);
        }catch(MalformedRepositoryException e){
            throw new MalformedRepositoryException("Failed to parse entity properties for "+entityName,e);
        }
        
        // Search parameters
        try{
            // The repository is passed on to any search handler created from the entity's search
            // element.
            SearchMetadataImpl searchData=parseSearchMetadata(docElement,repository);
            entity.setSearchMetadata(searchData);
        }catch (MalformedRepositoryException e){
            throw new MalformedRepositoryException("Failed to parse entity "+entityName,e);
        }
        return entity;
    }
    
    /**
     * Reads a dataset document into a MetaDataSetImpl with required name and displayname
     * attributes. A root with at least one immediate datasetref child is treated as compound and
     * receives only named DataSetRef children. Any other root is treated as simple, and its
     * immediate dataItem children become data items. The two forms are not mixed: in a compound
     * dataset any dataItem children are ignored.
     */
    public IMetaDataSet parseDataset(Document datasetDoc) throws MalformedRepositoryException {
        
        // Get the dataset
        Element docElement=datasetDoc.getDocumentElement();
        
        String name=getAttributeValue(docElement,ATTRIB_NAME);
        if (name==null) {
            throw new MalformedRepositoryException("Mandatory dataset name missing");
        }
        String displayName=getAttributeValue(docElement,ATTRIB_DISPLAYNAME);
        if (displayName==null) {
            throw new MalformedRepositoryException("Mandatory dataset displayname missing");
        }
        
        MetaDataSetImpl dataset=new MetaDataSetImpl();
        dataset.setName(name);
        dataset.setDisplayName(displayName);
        
        // Determine if this is a compound or simple dataset by checking for dataset references
        if (!getImmediateChildren(docElement,TAG_DATASETREF).isEmpty()) {
            // Form the list of child references
            List<Element> datasetRefElements=getImmediateChildren(docElement,TAG_DATASETREF);
            
            // Unlike the references built by parseDatasetRef, these are flat: only the name is
            // set, with no id, topLevel flag, renderer or nested children.
            for (Element datasetRefEl : datasetRefElements) {
                String refName=getAttributeValue(datasetRefEl,ATTRIB_NAME);
                if (refName==null) {
                    throw new MalformedRepositoryException("Mandatory datasetref name missing");
                }
                // Create the dataset ref
                DataSetRef ref=new DataSetRef();
                ref.setName(refName);
                dataset.addChild(ref);
            }
        }
        // Simple dataset, MetaData items are direct children
        else {
            // Process data items
            List<Element> dataItemNodes=getImmediateChildren(docElement,TAG_DATAITEM);
            // An empty list is legal here and yields a simple dataset with no items.
            for (Element dataItemEl : dataItemNodes) {
                String itemName=getAttributeValue(dataItemEl,ATTRIB_NAME);
                if (itemName==null) {
                    throw new MalformedRepositoryException("Mandatory dataItem name missing");
                }
                String itemType=getAttributeValue(dataItemEl,ATTRIB_TYPE);
                if (itemType==null) {
                    throw new MalformedRepositoryException("Mandatory dataItem type missing");
                }
                String itemDisplayName=getAttributeValue(dataItemEl,ATTRIB_DISPLAYNAME);
                if (itemDisplayName==null) {
                    throw new MalformedRepositoryException("Mandatory dataItem displayname missing");
                }
                // Dimension is optional and is stored as null when absent.
                String itemDimension=getAttributeValue(dataItemEl,ATTRIB_DIMENSION);
                
                String isLabelStr=getAttributeValue(dataItemEl,ATTRIB_IS_LABEL);
                // Boolean.valueOf returns true only for "true" in any letter case, after
                // getAttributeValue has trimmed it. An absent attribute or any other text gives
                // false, so isLabel="yes" is false.
                boolean isLabel = Boolean.valueOf(isLabelStr);
                String isDescriptionStr=getAttributeValue(dataItemEl,ATTRIB_IS_DESCRIPTION);
                boolean isDescription = Boolean.valueOf(isDescriptionStr);
                
                // Create the data item
                MetaDataItemImpl dataItem=new MetaDataItemImpl();
                dataItem.setName(itemName);
                dataItem.setDimension(itemDimension);
                dataItem.setDisplayName(itemDisplayName);
                dataItem.setType(itemType);
                dataItem.setLabel(isLabel);
                dataItem.setDescription(isDescription);
                
                // Get any hints
                List<IRenderingHint> hints=parseRenderingHints(dataItemEl);
                for (IRenderingHint hint : hints) {
                    dataItem.addRenderingHint(hint);
                }
                
                // Add the item to the parent dataset
                dataset.addDataItem(dataItem);
            }
        }
        
        return dataset;
    }
    
    /* Parsing methods */
    
    /**
     * Parse type definitions
     */
    private void parseTypes(Document doc, RepositoryImpl repository) throws MalformedRepositoryException {
        
        // Each immediate type child of the root becomes a custom type with properties read by
        // parseProperties. A type without a name aborts before it is added, but types added
        // earlier in the loop stay registered in the repository being built.
        List<Element> typeNodes=getImmediateChildren(doc.getDocumentElement(),TAG_TYPE);
        if ( typeNodes==null) return;
        for (Element typeEl : typeNodes) {
            TypeImpl type = new TypeImpl();
            String typeName=getAttributeValue(typeEl,ATTRIB_NAME);
            // check for name
            if (typeName==null) {
                throw new MalformedRepositoryException("Type missing name property");
            }
            // Get properties: NB: it's legal to have no properties
            PropertyListImpl propList=parseProperties(typeEl);
            type.setName(typeName);
            type.setProperties(propList);
            
            // Add the new type
            repository.addCustomType(type);
        }
    }
    
    /**
     * Recursively parse a dataset reference
     */
    private DataSetRef parseDatasetRef(Element el, IRepository repository) throws MalformedRepositoryException {
        
        // Builds one reference and recurses depth first into its immediate datasetref children, so
        // the nesting a > b > c in XML yields the same tree of DataSetRef objects. The name is
        // also used as the id.
        String refName=getAttributeValue(el,ATTRIB_NAME);
        if (refName==null) {
            throw new MalformedRepositoryException("Mandatory datasetref name missing");
        }
        
        // Is the ref top level?
        boolean topLevel=true;
        // topLevel defaults to true. Any text other than "true" in any case, such as "no", sets it
        // to false.
        String topLevelStr=getAttributeValue(el, ATTRIB_TOPLEVEL);
        if (topLevelStr!=null) {
            topLevel = Boolean.valueOf(topLevelStr);
        }
        
        // Create the reference
        DataSetRef ref = new DataSetRef();
        ref.setName(refName);
        ref.setId(refName);
        ref.setTopLevel(topLevel);
        
        // Add child datasets
        List<Element> childRefNodes=getImmediateChildren(el, TAG_DATASETREF);
        for (Element element : childRefNodes) {
            // Children are parsed before the renderer check below, because that check depends on
            // whether this reference ended up with children.
            ref.addChild(parseDatasetRef(element, repository));
        }
        
        // Non-compound datasets must specify a renderer
        String renderer=getAttributeValue(el,ATTRIB_RENDERER);
        // Only a leaf needs a renderer. A reference with two child references and no renderer
        // passes and stores a null renderer, while a lone reference without one fails.
        if (renderer==null && ref.getChildren().isEmpty()) {
            throw new MalformedRepositoryException("Non compound dataset "+refName+
                    "must specify a renderer");
        }
        ref.setRenderer(renderer);
        
        return ref;
    }
  
    /**
     * Parse the optional context loader class
     * @throws MalformedRepositoryException 
     */
    private void parseContextLoader(Document doc, RepositoryImpl repository) throws MalformedRepositoryException {
        // Unlike the other sections, this lookup uses getElementsByTagName, so a contextloader
        // element is found at any depth of the document, not only under the root. None is allowed;
        // two or more anywhere are rejected.
        NodeList ctxNodes=doc.getElementsByTagName(TAG_CONTEXT_LOADER);
        // No context loader element
        if (ctxNodes.getLength()==0) {
            return;
        } else if (ctxNodes.getLength()>1) {
            throw new MalformedRepositoryException("Document must contain at most one contextloader element");
        } else {
            Element ctxEl=(Element) ctxNodes.item(0);
            // Get the loader class node child
            Node ctxClassNode=getImmediateChild(ctxEl,TAG_CLASS);
            // The class name comes from the class child's first text node and is passed on
            // untrimmed.
            if (ctxClassNode!=null) {
                String className=getCharacterData(ctxClassNode);
                try {
                    // Any exception thrown while setting the class is logged and then rethrown
                    // wrapped with the offending class name.
                    repository.setContextClass(className);
                } catch (Exception e) {
                    log.error(e);
                    throw new MalformedRepositoryException("Bad context loader class: "+className,e);
                }
            } else {
                throw new MalformedRepositoryException("Missing context loader class name");
            }
        }
    }
    
    /**
     * Parse service definitions
     * @throws MalformedRepositoryException as appropriate
     */
    private void parseServices(Document doc, RepositoryImpl repository) 
    throws MalformedRepositoryException{
        // Get services 
        Element servicesNode=getImmediateChild(doc.getDocumentElement(),TAG_SERVICES);
        // Only the first immediate services child of the root is read. Without one the method logs
        // and returns, and the repository gets no services.
        if (servicesNode==null) {
            log.debug1("RepositoryBuilder: repository does not define any valid services");
            return;
        }
        
        // Get list of services
        List<Element> serviceNodes=getImmediateChildren(servicesNode, TAG_SERVICE);
        for (Element serviceEl : serviceNodes) {
            // Get service name
            String name=getAttributeValue(serviceEl,ATTRIB_NAME);
            if (name==null) {
                throw new MalformedRepositoryException("Mandatory service name missing");
            }
            // Optional display name
            String displayName=getAttributeValue(serviceEl,ATTRIB_DISPLAYNAME);
            
            // Create service and fill in name
            ServiceDefinitionImpl service = new ServiceDefinitionImpl();
            service.setName(name);
            service.setDisplayName(displayName);
            
            // Get any hints
            List<IRenderingHint> hints=parseRenderingHints(serviceEl);
            for (IRenderingHint hint : hints) {
                service.addRenderingHint(hint);
            }
            
            // Process data scopes
            List<Element> scopeNodes=getImmediateChildren(serviceEl,TAG_SCOPE);
            for (Element scopeEl : scopeNodes) {
                String scopeName=getAttributeValue(scopeEl,ATTRIB_NAME);
                if (scopeName==null) {
                    throw new MalformedRepositoryException("Mandatory scope name missing");
                }
                // Form the list of child references
                List<Element> datasetRefNodes=getImmediateChildren(scopeEl,TAG_DATASETREF);
                for (Element element : datasetRefNodes) {
                    // parseDatasetRef applies its renderer rule recursively, so a single leaf
                    // without a renderer anywhere in a service rejects the whole repository.
                    DataSetRef ref=parseDatasetRef(element, repository);
                    service.addDataSet(scopeName, ref);
                }
            }
            // Add service to repo
            repository.addService(service);
        }
        // The count covers every service held by the repository at this point.
        log.debug1("loaded "+repository.getServices().size()+" service definitions");
    }
    
    /**
     * Parse and register renderer type mappings
     * @throws MalformedRepositoryException as appropriate
     */
    private void parseRendererTypes(Document doc, RepositoryImpl repository) 
    throws MalformedRepositoryException{
        
        // Get renderers
        Element rendererTypesNode=getImmediateChild(doc.getDocumentElement(),
                TAG_RENDERER_TYPES);
        // Renderer types sit under the first immediate renderer-types child of the root. Each
        // needs name and class attributes, and only the trimmed class name string is handed to the
        // renderer type.
        if (rendererTypesNode==null) {
            log.debug1("RepositoryBuilder: repository does not define any renderer types");
            return;
        }
        
        // Get list of type nodes
        List<Element> typeNodes=getImmediateChildren(rendererTypesNode, TAG_RENDERER_TYPE);
        for (Element typeEl : typeNodes) {
            // Get renderer name
            String name=getAttributeValue(typeEl,ATTRIB_NAME);
            if (name==null) {
                throw new MalformedRepositoryException("Mandatory renderer name missing");
            }
            // Get the class name
            String clazz=getAttributeValue(typeEl,ATTRIB_CLASS);
            if (clazz==null) {
                throw new MalformedRepositoryException("Mandatory renderer class name missing");
            }
            // Create renderer type and fill in name
            RendererTypeImpl renderer = new RendererTypeImpl();
            renderer.setName(name);
            renderer.setClassName(clazz);
            
            // Add renderer to repo
            repository.addRenderer(renderer);
        }
        log.debug1("loaded "+repository.getRenderers().size()+" renderer definitions");
    }
    
    /**
     * Parse search metadata from a containing element
     * @throws MalformedRepositoryException 
     */
    private SearchMetadataImpl parseSearchMetadata(Element el, IRepository repository) 
    throws MalformedRepositoryException {
        // Get search elements
        NodeList searchNodes=el.getElementsByTagName(TAG_SEARCH);
        // Only one allowed
        if (searchNodes.getLength()>1) {
            throw new MalformedRepositoryException("Element must contain at most one search element");
        }
        // At most one search element anywhere below el is allowed. It may hold an optional handler
        // whose class child is instantiated, and any number of param elements, each needing
        // exactly one name, type and displayname descendant. An absent search element yields empty
        // metadata rather than null, so the caller can always store the result.
        SearchMetadataImpl data = new SearchMetadataImpl();
        // No search element is legal
        if (searchNodes.getLength()==0) {
            return data;
        }
        
        
        Element searchEl=(Element) searchNodes.item(0);
        // Get the search handler - it's optional
        Node findNode=getImmediateChild(searchEl,TAG_SEARCHHANDLER);
        // The handler element is optional, but once present it must contain a class child.
        if (findNode!=null) {
            Node searchClass=getImmediateChild(findNode,TAG_CLASS);
            if (searchClass==null) {
                throw new MalformedRepositoryException("Missing find handler class name");
            }
            String className=getCharacterData(searchClass);
            // Set handler class and create the handler
            data.setSearchHandlerClass(className);
            // The handler is instantiated immediately, so a bad class name fails the entity parse
            // rather than a later search.
            data.setSearchHandler(makeSearchHandlerClass(className,repository));
        }
        // Get parameters (there may be none)
        NodeList paramNodes=searchEl.getElementsByTagName(TAG_PARAM);
        for (int i = 0; i < paramNodes.getLength(); i++) {
            Element paramEl=(Element)paramNodes.item(i);
            // Advanced is false unless the attribute is "true" in any case.
            boolean advanced=Boolean.valueOf(getAttributeValue(paramEl, ATTRIB_ADVANCED));
            // Get the parameter name node
            NodeList nameNodes=paramEl.getElementsByTagName(TAG_NAME);
            // The count covers all descendants of the param, so a name element nested inside any
            // other child also counts toward the limit of one.
            if (nameNodes.getLength()!=1) {
                throw new MalformedRepositoryException("Parameter must contain exactly one name element");
            }
            // Get its value
            Element nameEl=(Element) nameNodes.item(0);
            String name=getCharacterData(nameEl);
            // The text may be null (empty element) or blank; both are rejected.
            if (name==null || name.trim().length()==0) {
                throw new MalformedRepositoryException("Parameter must specify a name");
            }
            // Get the parameter type node
            NodeList typeNodes=paramEl.getElementsByTagName(TAG_TYPE);
            if (typeNodes.getLength()!=1) {
                throw new MalformedRepositoryException("Parameter must contain exactly one type element");
            }
            // Get its value
            Element typeEl=(Element) typeNodes.item(0);
            String type=getCharacterData(typeEl);
            if (type==null || type.trim().length()==0) {
                throw new MalformedRepositoryException("Parameter must specify a type");
            }
            // Get the display name node
            NodeList displayNameNodes=paramEl.getElementsByTagName(TAG_DISPLAYNAME);
            if (displayNameNodes.getLength()!=1) {
                throw new MalformedRepositoryException("Parameter must contain exactly one display name element");
            }
            // Get its value - this is the key
            Element displayNameEl=(Element) displayNameNodes.item(0);
            String displayNameKey=getCharacterData(displayNameEl);
            if (displayNameKey==null || displayNameKey.trim().length()==0) {
                throw new MalformedRepositoryException("Parameter must specify a display name");
            }
            
            // Name and type are stored trimmed, while the display name key is stored exactly as
            // read, including any surrounding whitespace.
            MetaParameterImpl param = new MetaParameterImpl();
            
            // Set name field
            param.setName(name.trim());
            
            // Set advanced status
            param.setAdvanced(advanced);
            
            // Set type
            param.setType(type.trim());
            
            // Display name resource key
            param.setDisplayNameKey(displayNameKey);
            
            // Rendering hints
            List<IRenderingHint> hints = parseRenderingHints(paramEl);
            for (IRenderingHint hint : hints) {
                param.addRenderingHint(hint);
            }
            
            // A DuplicateParameterException from adding the parameter is rethrown as
            // MalformedRepositoryException, so callers deal with one exception type.
            try {
                data.addSearchParameter(param);
            } catch (DuplicateParameterException e) {
                throw new MalformedRepositoryException(e);
            }
        }
        return data;
    }
    
    /**
     * Reads the properties of a type or entity element into a PropertyListImpl; with no properties
     * element the list is empty. Every property element under it, at any depth, needs a name and a
     * type attribute and may not also carry typeref. The optional multiplicity defaults to ONE,
     * and key and isLabel default to false.
     */
    private PropertyListImpl parseProperties(Element el) throws MalformedRepositoryException {
        
        PropertyListImpl props=new PropertyListImpl();
        
        // Get properties
        NodeList propertiesNodes=el.getElementsByTagName(TAG_PROPERTIES);
        
        // Can only be 0 or 1
        if (propertiesNodes.getLength()==0) return props;
        
        if (propertiesNodes.getLength()>1) {
            throw new MalformedRepositoryException("Element must contain at most one properties element");
        }
        Element propertiesEl=(Element)propertiesNodes.item(0);
        
        // Get the properties
        NodeList propertyNodes=propertiesEl.getElementsByTagName(TAG_PROPERTY);
        for (int i = 0; i < propertyNodes.getLength(); i++) {
            Element propertyNode=(Element)propertyNodes.item(i);
            
            String propName=getAttributeValue(propertyNode, ATTRIB_NAME);
            String isLabelStr=getAttributeValue(propertyNode, ATTRIB_IS_LABEL);
            boolean isLabel = Boolean.valueOf(isLabelStr);
            String propType=getAttributeValue(propertyNode, ATTRIB_TYPE);
            String propKey=getAttributeValue(propertyNode, ATTRIB_KEY);
            String propTypeRef=getAttributeValue(propertyNode, ATTRIB_TYPEREF);
            String displayName=getAttributeValue(propertyNode, ATTRIB_DISPLAYNAME);
            String multiplicityStr=getAttributeValue(propertyNode, ATTRIB_MULTIPLICITY);
            // Multiplicity is optional, since 1 is the default
            Multiplicity multiplicity = multiplicityStr==null ? Multiplicity.ONE : 
                Multiplicity.getMultiplicity(multiplicityStr);
            // A multiplicity that getMultiplicity reports as UNDEFINED is rejected. This check
            // runs before the name check, so a nameless property with a bad multiplicity reports
            // the multiplicity.
            if (multiplicity==Multiplicity.UNDEFINED) {
                throw new MalformedRepositoryException("Undefined multiplicity "+multiplicityStr);
            }
            if (propName==null) {
                throw new MalformedRepositoryException("Malformed property, missing name");
            }
            String typeName=null;
            if (propType==null) {
                throw new MalformedRepositoryException("Missing property type");
            }
            // type and typeref together are rejected. Because type is required first, a property
            // with only typeref fails at the type check instead.
            if (propTypeRef!=null) {
                throw new MalformedRepositoryException("Conflicting type def");
            } 
            typeName=propType;
            // Is it a key?
            boolean isKey=false;
            // A property is a key only when the key attribute is "true" in any case; absent or
            // other text leaves it false.
            if (propKey!=null) {
                isKey=Boolean.valueOf(propKey);
            }
            MetaPropertyImpl prop = new MetaPropertyImpl();
            prop.setName(propName);
            prop.setType(typeName);
            
            // The display name is optional and may be null.
            prop.setDisplayName(displayName);
            prop.setMultiplicity(multiplicity);
            prop.setKey(isKey);
            prop.setLabel(isLabel);
            
            // Scan for rendering hints
            List<IRenderingHint> hints=parseRenderingHints(propertyNode);
            for (IRenderingHint hint : hints) {
                prop.addRenderingHint(hint);
            }
            // A DuplicatePropertyException from the list is rethrown as
            // MalformedRepositoryException.
            try {
                props.addProperty(prop);
            } catch (DuplicatePropertyException e) {
                throw new MalformedRepositoryException(e);
            }
        }
        return props;
    }
    
    /**
     * Collects the immediate rendering-hint children of el in document order. Each needs both name
     * and value attributes, whose values are trimmed. No hints gives an empty list, never null, so
     * callers can loop without a check.
     */
    private List <IRenderingHint>parseRenderingHints(Element el) throws MalformedRepositoryException
    {
        ArrayList <IRenderingHint>hints=new ArrayList <IRenderingHint>();
        List<Element> hintNodes=getImmediateChildren(el, TAG_RENDER_HINT);
        Iterator i=hintNodes.iterator();
        while (i.hasNext()) {
            Element hintNode=(Element)i.next();
            String hintName=getAttributeValue(hintNode, ATTRIB_NAME);
            String hintValue=getAttributeValue(hintNode, ATTRIB_VALUE);
            if (hintName==null || hintValue==null) {
                throw new MalformedRepositoryException("Illegal rendering-hint element");
            }
            RenderingHintImpl hint=new RenderingHintImpl();
            hint.setName(hintName);
            hint.setValue(hintValue);
            hints.add(hint);
        }
        return hints;
    }
    
    /**
     * At most one associations element at any depth below el is allowed. Each association
     * descendant needs a name attribute, a target child and a displayname child, and its lazy flag
     * defaults to false. Every association takes the parent entity's current name as its source.
     */
    private AssociationListImpl parseAssociations(Element el, EntityImpl parentEntity) throws  MalformedRepositoryException {
        
        AssociationListImpl assocs=new AssociationListImpl();
        
        // Get associations
        NodeList associationsNodes=el.getElementsByTagName(TAG_ASSOCIATIONS);
        
        // Can only be 0 or 1
        if (associationsNodes.getLength()==0) return assocs;
        
        if (associationsNodes.getLength()>1) {
            throw new MalformedRepositoryException("Element must contain at most one associations element");
        }
        Element associationsEl=(Element)associationsNodes.item(0);
        // Get the associations
        NodeList associationNodes=associationsEl.getElementsByTagName(TAG_ASSOCIATION);
        for (int i = 0; i < associationNodes.getLength(); i++) {
            Node assocNode=associationNodes.item(i);
            
            // Get the mandatory association name
            String assocName=getAttributeValue(assocNode, ATTRIB_NAME);
            if (assocName==null) {
                throw new MalformedRepositoryException("Association missing mandatory name attribute");
            }
            
            // Get the optional lazy status
            boolean isLazy=false;
            String lazyStr=getAttributeValue(assocNode, ATTRIB_LAZY);
            if (lazyStr!=null) {
                // lazy is true only for "true" in any case.
                isLazy = Boolean.valueOf(lazyStr);
            }
            
            // Get the mandatory target name
            Node targetNode=getImmediateChild(assocNode, TAG_TARGET);
            if (targetNode==null) {
                throw new MalformedRepositoryException("Association does not define a target");
            }
            // The target is the untrimmed first text of the target element, and it is null when
            // that element is empty.
            String target=getCharacterData(targetNode);
            if (target==null) {
                throw new MalformedRepositoryException("Invalid association target name");
            }
            
            // Mandatory display name
            Node displayNameNode=getImmediateChild(assocNode,TAG_DISPLAYNAME);
            if (displayNameNode==null) {
                throw new MalformedRepositoryException("missing association display name");
            }
            // Unlike the target, the display name key is not checked for null, so an empty
            // displayname element yields a null key.
            String displayNameKey=getCharacterData(displayNameNode);
            
            // Create the association
            AssociationImpl association = new AssociationImpl();
            association.setName(assocName);
            association.setSourceEntityName(parentEntity.getName());
            association.setTargetEntityName(target);
            association.setDisplayNameKey(displayNameKey);
            
            association.setLazy(isLazy);
            // Add the assocation
            try {
                // A DuplicateAssocationException is rethrown as MalformedRepositoryException.
                assocs.addAssocation(association);
            } catch (DuplicateAssocationException e) {
                throw new MalformedRepositoryException(e);
            }
        }
        return assocs;
    }
    
    /**
     * The connections section is optional, but when present it must hold at least one connection.
     * Each connection class is loaded with Class.forName and registered under its name. Any
     * failure to load or register it is wrapped in an Error rather than a
     * MalformedRepositoryException.
     */
    private void parseConnections(Document doc, RepositoryImpl repositoryImpl) throws MalformedRepositoryException {
        Element connectionsNode = getImmediateChild(doc.getDocumentElement(), TAG_CONNECTIONS);
        if (connectionsNode == null) {
            return;
        }
        
        List<Element> connectionsNodes = getImmediateChildren(connectionsNode, TAG_CONNECTION);
        // An empty connections element is rejected even though omitting the element entirely is
        // allowed.
        if (connectionsNodes.size() == 0) {
            throw new MalformedRepositoryException("Mandatory connections elements are missing");
        }
        
        for (int index = 0; index < connectionsNodes.size(); index++) {
            Element connection = connectionsNodes.get(index);
            
            String className = getAttributeValue(connection, ATTRIB_CLASS);
            // getAttributeValue has already trimmed the value, so this also rejects a value of
            // only spaces.
            if (className == null || className.trim().length() == 0) {
                throw new MalformedRepositoryException("Mandatory connection class name attribute is missing");
            }
            String name = getAttributeValue(connection, ATTRIB_NAME);
            if (name == null || name.trim().length() == 0) {
                throw new MalformedRepositoryException("Mandatory connection  name attribute is missing");
            }
            try {
                repositoryImpl.addConnection(name, (Class) Class.forName(className));
            } catch (Exception e) {
                throw new Error(e);
            }
        }
    }
    
    /**
     * The executors section is optional, but when present it must hold at least one executor. Each
     * executor needs class, datasetref and scope attributes, while connection falls back to
     * DEFAULT_VALUE. The scope must be exactly "global" or start with "service=", and anything
     * else is rejected.
     */
    private void parseExecutors(Document doc, RepositoryImpl repositoryImpl) throws MalformedRepositoryException {
        Element executorsNode = getImmediateChild(doc.getDocumentElement(), TAG_EXECUTORS);
        // Executors are optional
        if (executorsNode == null) {
            return;
        }
        
        List<Element> executorNodes = getImmediateChildren(executorsNode, TAG_EXECUTOR);
        if (executorNodes.size() == 0) {
            throw new MalformedRepositoryException("Mandatory executors elements are missing");
        }
        // Process executor nodes
        for (int index = 0; index < executorNodes.size(); index++) {
            Element executor = executorNodes.get(index);
            String className = getAttributeValue(executor, ATTRIB_CLASS);
            if (className == null || className.trim().length() == 0) {
                throw new MalformedRepositoryException("Mandatory executor class name attribute is missing");
            }
            // The TAG_ constants double here as attribute names on the executor element.
            String dataset = getAttributeValue(executor, TAG_DATASETREF);
            if (dataset == null || dataset.trim().length() == 0) {
                throw new MalformedRepositoryException("Mandatory executor dataset name attribute is missing");
            }
            String scope = getAttributeValue(executor, TAG_SCOPE);
            if (scope == null || scope.trim().length() == 0) {
                throw new MalformedRepositoryException("Mandatory executor scope attribute is missing");
            }
            String connection = getAttributeValue(executor, TAG_CONNECTION);
            if (connection == null || connection.trim().length() == 0) {
                connection = DEFAULT_VALUE;
            }
            // For example, scope="service=orders" registers the executor for service "orders" with
            // the given dataset, class and connection.
            if (scope.startsWith(SERVICE_PREFIX)) {
                try {
                    String service = scope.substring(SERVICE_PREFIX.length());
                    repositoryImpl.addExecutor(service, dataset, (Class) Class.forName(className), connection);
                } catch (ClassNotFoundException exception) {
                    // Only ClassNotFoundException is wrapped in an Error; other exceptions from
                    // addExecutor propagate unchanged.
                    throw new Error(exception);
                }
            } else if (scope.equals("global")) {
                try {
                    repositoryImpl.addExecutor("global", dataset, (Class) Class.forName(className), connection);
                } catch (ClassNotFoundException exception) {
                    throw new Error(exception);
                }
            } else {
                throw new MalformedRepositoryException("The executor scope " + scope + " is not supported.");
            }
        }
    }
    
    /* Utility methods */
    
    /**
     * Get the named attribute value for a node
     * @param node
     * @param attributeName
     * @return the value or null if the attribute is not defined for the node
     */
    private static String getAttributeValue(Node node, String attributeName) {
        // The node must be an Element, since DOM gives other node types no attribute map. The
        // returned value is trimmed, so name=" x " yields "x".
        NamedNodeMap attributes=node.getAttributes();
        Node attribNode=attributes.getNamedItem(attributeName);
        return attribNode==null ? null : attribNode.getNodeValue().trim();
    }
    
    /**
     * Get the wrapped character data for an element
     * @param node
     * @return the data or null if it's not defined 
     */
    private static String getCharacterData(Node node) {
        // Only the first child is examined. "<name>abc</name>" gives "abc", while
        // "<name><b/>abc</name>" gives null. Text split across several nodes returns only its
        // first part, and a leading DOM comment also counts as CharacterData. The result is not
        // trimmed.
        Node child=node.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd=(CharacterData)child;
            return cd.getData();
        }
        return null;
    }
    
    /**
     * Find an immediate child matching the supplied tag name
     * @param node
     * @param tagName
     * @return the child or null if there is none
     */
    private static Element getImmediateChild(Node node, String tagName) {
        // Scans direct children only, in document order, and returns the first element whose tag
        // name equals tagName exactly and case-sensitively. Deeper matches are ignored, which is
        // how the repository sections are restricted to children of the root.
        NodeList children=node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child=children.item(i);
            if (child instanceof Element) {
                Element el=(Element)child;
                if (el.getTagName().equals(tagName)) {
                    return el;
                }
            }
        }
        return null;
    }
    
    /**
     * Find  immediate children matching the supplied tag name
     * @param node
     * @param tagName
     * @return the children or an empty list if there is none
     */
    private static List<Element> getImmediateChildren(Node node, String tagName) {
        // Works like getImmediateChild but collects every match in document order into a new list.
        // The list is empty, never null, when nothing matches.
        List<Element> matched=new ArrayList<Element>();
        NodeList children=node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child=children.item(i);
            if (child instanceof Element) {
                Element el=(Element)child;
                if (el.getTagName().equals(tagName)) {
                    matched.add(el);
                }
            }
        }
        return matched;
    }
    
    /**
     * Attempt to create an instance of an ISearchHandler
     * @param className
     * @return the instance
     * @throws MalformedRepositoryException 
     */
    private ISearchHandler makeSearchHandlerClass(String className, IRepository repository) 
    throws MalformedRepositoryException {
        // Loads the class by name and creates it through its no-argument constructor. The new
        // handler receives the repository before it is returned. Any failure, including a class
        // that does not implement ISearchHandler and so fails the cast, is wrapped with the class
        // name.
        try {
            ISearchHandler handler=(ISearchHandler) Class.forName(className).newInstance();
            handler.setRepository(repository);
            return handler;
        } catch (Exception e) {
            throw new MalformedRepositoryException("Error instantiating SearchHandler: "+className, e);
        }
    }
}
