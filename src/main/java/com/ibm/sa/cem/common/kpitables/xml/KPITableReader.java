/*
 * Builds one KPITable from an XML relation description through SAX callbacks. The constructor
 * registers one handler per element name with the GenericSAXBroker base class, and readKPITable
 * resets the shared parse state, opens the file and runs the parser. The relation start tag
 * creates the table. Its end tag copies into the table the fields, indexes and constraints
 * collected in between. Each field start tag creates currentField, nested elements such as
 * fieldtype, resource, customer, gi, source and causecontext refine it, and the field end tag
 * appends it to the list, so those nested handlers depend on being inside a field element.
 */
package com.ibm.sa.cem.common.kpitables.xml;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.TypeLocator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.cache.RTCacheImpl;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableConstraint;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.cem.common.kpitables.api.KPITableIndex;
import com.ibm.sa.cem.common.kpitables.util.ErrorCodes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * <P>
 * The goal of this class is to get a description of a KPITable from an XML dictionary.
 * </p>
 * <p>
 * The syntax of a KPITable description in the XML dictionary is:
 * </p>
 * <p>
 * 
 * <pre>
 *   &lt;relation name=&quot;<i>relationName</i>&quot; [discriminator=&quot;<i>fieldName</i>&quot;] [aggregation=&quot;<i>summary|none</i>&quot;]&gt;
 *     &lt;field name=&quot;<i>fieldName</i>&quot;&gt;
 *       &lt;fieldtype&gt;<i>fieldDescriptor</i>&lt;/fieldtype&gt;
 *     &lt;/field&gt;
 *     ....
 *   &lt;/relation&gt;
 * </pre>
 * 
 * </p>
 * <p>
 * where
 * <ul>
 * <li><b><i>relationName</i></b> is the relation name</li>
 * <li><b><i>fieldName</i></b> is an field name</li>
 * </ul>
 * </p>
 * <p>
 * For example:
 * 
 * <pre>
 * 
 *        &lt;relation name=&quot;DAY_RELATION&quot; discriminator=&quot;SENSORID&quot;&gt;
 *          &lt;field name=&quot;STARTTIME&quot;&gt;
 *            &lt;fieldtype&gt;timestamp&lt;/fieldtype&gt;
 *          &lt;/field&gt;
 *          &lt;field name=&quot;LOCATION&quot;&gt;
 *            &lt;fieldtype&gt;varchar(100)&lt;/fieldtype&gt;
 *          &lt;/field&gt;
 *          &lt;field name=&quot;ORIGIN&quot;&gt;
 *            &lt;fieldtype&gt;varchar(100)&lt;/fieldtype&gt;
 *          &lt;/field&gt;
 *          &lt;field name=&quot;TRACECNT&quot;&gt;
 *            &lt;fieldtype&gt;number(22,0)&lt;/fieldtype&gt;
 *          &lt;/field&gt;
 *        &lt;/relation&gt;
 * 
 * </pre>
 * 
 * </p>
 * <p>
 * This class builds a KPITable object from that description.
 * </p>
 * 
 */
public class KPITableReader
extends GenericSAXBroker
{
  /**
   * Relation name the caller asked for; when null, the relation start tag fills it from the name
   * attribute, and every error message reuses it.
   */
  String relationName;
  /**
   * Path of the file being read, kept for error messages.
   */
  String url;
  /**
   * Type attribute of the customer element, copied onto the table when the relation closes; reset
   * to null before each read.
   */
  private String customerType;

  private static final CTLogger trace = LoggingManager.getLogger(KPITableReader.class);

  /**
   * Upper-cased names of the fields seen in the current read, so duplicates are caught regardless
   * of case, e.g. "Location" after "LOCATION".
   */
  private final HashSet<String> names = new HashSet<String>();

  /**
   * Field being built between a field start tag and its end tag; null outside a field, so handlers
   * of nested elements fail if used elsewhere.
   */
  private KPITableField currentField;

  /**
   * Resolves fieldtype text such as varchar(100) into a type descriptor.
   */
  private final TypeLocator typeLocator;
  /**
   * Source of the resource types named by resource and causecontext elements.
   */
  private final RTCacheImpl rtCache;

  /**
   * Completed fields in document order, turned into the table's field array when the relation
   * closes.
   */
  private final ArrayList<KPITableField> fields = new ArrayList<KPITableField>();
  /**
   * Created by the relation start tag; a second relation start tag while this is set is rejected,
   * so one file yields exactly one table.
   */
  private KPITable table;
  /**
   * Indexes collected from index elements, handed to the table when the relation closes.
   */
  private final List<KPITableIndex>indexes=new ArrayList<KPITableIndex>();
  /**
   * Constraints collected from constraint elements, handed to the table when the relation closes.
   */
  private final List<KPITableConstraint>constraints=new ArrayList<KPITableConstraint>();
	/**
	 * Shared loader used to resolve the relation behind a customer element.
	 */
	private CustomerRelationLoader customerRelationLoader = null;
	// configurable properties per table
	private Map<String, String> properties = new HashMap<String, String>();
  
  /**
   * Registers one handler for each supported tag; the handlers are inner classes, so they read and
   * write this reader's per-read fields directly.
   */
  public KPITableReader(TypeLocator typeLocator,RTCacheImpl rtCache)
  throws  ParsingException{
    this.typeLocator = typeLocator;
    this.rtCache=rtCache;
	customerRelationLoader = CustomerRelationLoader.getInstance();
    addGenericSAXElement (new Relation());
    addGenericSAXElement (new RelField());
    addGenericSAXElement (new FieldType());
    addGenericSAXElement (new ResourceDef());
    addGenericSAXElement (new GI());
    addGenericSAXElement (new Customer());
    addGenericSAXElement (new SourceField());
    addGenericSAXElement (new CauseContext());
    addGenericSAXElement (new CustomResource());
    addGenericSAXElement (new Index());
    addGenericSAXElement (new Constraint());
	addGenericSAXElement(new Properties());
	addGenericSAXElement(new Property());
  }

	/**
	 * Delegates straight to the shared loader, independent of any file this reader has parsed.
	 */
	public Map<String, com.caldazo.jdbc.relation.dictionary.Relation> getCustomerRelations()
	{
		return customerRelationLoader.getCustomerRelations();
	}

  /**
   * Parses the file at url, opened as a local file path, and returns the table it describes. A
   * non-null relationName overrides the name attribute of the relation element; null takes the
   * name from the XML. All parse state lives in this instance's fields, so one instance must not
   * run two reads at the same time.
   */
  public KPITable readKPITable (String relationName,String url)
  throws ParsingException {
    trace.debug4("KPITableReader: readKPITable:" + url + " for relationName="+relationName);
    InputStream stream = null;

    try {
      stream = new FileInputStream(url);
      GenericSAXParser parser = new GenericSAXParser ();
      parser.getGenericSAXHandler().setGenericSAXBroker(this);
      // Resetting every piece of per-read state lets a reader be reused; without it, names and
      // fields from the previous file would trigger duplicate errors and the old table would make
      // the next relation count as a second one.
      this.relationName=relationName;
      this.url=url;
      currentField=null;
      fields.clear();
      indexes.clear();
      constraints.clear();
      names.clear();
      customerType=null;
      table=null;
      parser.parse (stream);
      // A file with no relation element leaves table null, which is reported here instead of
      // returning null.
      if (table == null) {
      	throw new ParsingException(trace.error(ErrorCodes.TABLE_WITH_NO_RELATIONS,new Object[]{url}));
      }
      // The field listing is only built when this debug level is on, so the loop costs nothing
      // otherwise.
      if(trace.isDebug4On()){
        trace.debug4("KPITableReader:"+table.getName()+" has "+table.getFields().length+ " fields");
        KPITableField[] fs=table.getFields();
        for(KPITableField f:fs)
        {
            trace.debug4("-->"+f.getName());
        }
      }
      return table;
    }
    catch (FileNotFoundException e) {
      // A missing file is reported as an invalid table location rather than an I/O error.
      throw new ParsingException(trace.error(ErrorCodes.INVALID_KPITABLE_LOCATION,new Object[]{url}));
    }
    finally {
      // Close the file.
      try {
        // Close failures are swallowed so they never replace the result or an exception already
        // being thrown.
        if (stream!=null)
          stream.close();
      } catch (Exception ex) {}
      stream = null;
   }
  }

  /**
   * Gives currentField its semantic type exactly once; any type other than NONE already present,
   * e.g. STARTTIME set from the name and then a resource element, raises
   * FIELD_WITH_MULTIPLE_TYPES.
   */
  private void setType(KPITableField.Type type)
  throws ParsingException {
    if(currentField.getType() != KPITableField.Type.NONE ) {
      throw new ParsingException(
          trace.error(ErrorCodes.FIELD_WITH_MULTIPLE_TYPES,new Object[]{
              relationName,
              currentField.getName(),
              currentField.getType().toString(),
              type.toString()}));
    }
    currentField.setType(type);
  }
	/**
	 * Stores each property with both attributes present, the name trimmed and lower-cased and the
	 * value trimmed; an element missing either is ignored, and a repeated name keeps the last
	 * value.
	 */
	private class Property extends GenericSAXElement
	{
		Property()
		{
			super("property");
		}
		@Override
		public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException
		{
			String name = attributes.getValue("name");
			String value = attributes.getValue("value");
			if (name != null && value != null)
				properties.put(name.trim().toLowerCase(), value.trim());
		}
	}
	
	/**
	 * Start tag replaces the map so properties from an earlier read or block are not carried over;
	 * end tag hands the map to the table, which the relation start tag must already have created.
	 */
	private class Properties extends GenericSAXElement
	{
		Properties()
		{
			super("properties");
		}
		@Override
		public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException
		{
			table.setProperties(properties);
		}
		@Override
		public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException
		{
			properties = new HashMap<String, String>();
		}		
	}
	
  /**
   * Handles the single relation element that opens and closes the table.
   */
  private class Relation extends GenericSAXElement {
    Relation() {super("relation");}

    /**
     * Requires at least one field, then copies the collected lists into arrays on the table;
     * indexes and constraints may be empty arrays.
     */
    @Override
    public void handleEnd(GenericSAXBroker broker,String value)
    throws ParsingException {
      if(fields.size()==0) {
        throw new ParsingException(
            trace.error(ErrorCodes.TABLE_HAS_NO_FIELDS,
                new Object[]{relationName}));
      }
      KPITableField [] f= new KPITableField[fields.size()];
      fields.toArray(f);
      KPITableIndex [] idxs= new KPITableIndex[indexes.size()];
      indexes.toArray(idxs);
      KPITableConstraint [] c= new KPITableConstraint[constraints.size()];
      constraints.toArray(c);
      boolean haveStarttime = false;
      for(int i=0; i<f.length; i++) {
				switch(f[i].getType()) {
  				case STARTTIME:
  					haveStarttime=true;
  					break;
				}
      }
      // The customer type is only known once all fields are read, so it is set here rather than at
      // the start tag.
      table.setCustomerType(customerType);
      table.setFields(f);
      table.setIndexes(idxs);
      table.setConstraints(c);
    }

    /**
     * Creates the table and copies the relation attributes onto it; child elements are handled
     * afterwards and rely on this table existing.
     */
    @Override
    public void handleStart(GenericSAXBroker broker,Attributes attributes)
    throws ParsingException {
      if (table!=null) {
        throw new ParsingException(
            trace.error(ErrorCodes.TABLE_WITH_MULTIPLE_RELATIONS,
                new Object[]{relationName}));
      }
      table=new KPITable();
      // An explicit name from the caller wins over the XML; with neither, parsing stops.
      if (relationName==null) {
        // use value from xml file
        relationName= attributes.getValue ("name");
        if (relationName==null) {
        	throw new ParsingException();
        }
      }
      table.setName(relationName);
      
      String aggregationType=attributes.getValue("aggregation");
      
      // Matched case-insensitively against the enum, e.g. "summary" becomes SUMMARY; any value
      // valueOf rejects becomes INVALID_AT.
      if(aggregationType!=null){
    	  try{
    		  KPITable.AggregationType at=KPITable.AggregationType.valueOf(aggregationType.toUpperCase());
    		  table.setAggregationType(at);
    	  }catch (Exception ex){
    		  
    		  throw new ParsingException(
                      trace.error(ErrorCodes.INVALID_AT,
                          new Object[]{relationName,aggregationType}));
    	  }
      }
      
      String discriminator=attributes.getValue("discriminator");
      if(discriminator!=null){
        table.setSummaryDiscriminator(discriminator);
      }
      

      String customQuery = attributes.getValue("customquery");
	  if (customQuery != null) {
		  table.setCustomQuery(customQuery);
	  }      

      // Copied as given, so an absent attribute sets null on the table.
      table.setDataSourceType(attributes.getValue("datasourcetype"));
      table.setSourceTableName(attributes.getValue("source"));
      table.setPrototypeTableName(attributes.getValue("prototype"));
      table.setTableSpace(attributes.getValue("tablespace"));
      // Comma-separated list, e.g. "TS1, TS2" gives {"TS1","TS2"}; StringTokenizer skips empty
      // tokens, so "TS1,,TS2" gives two entries, matching the array size from countTokens.
      String tmp=attributes.getValue("partitiontablespaces");
      if(tmp!=null){
        StringTokenizer t = new StringTokenizer(tmp, ",");
        String[] res = new String[t.countTokens()];
        int i =0;
        while (t.hasMoreTokens()) {
          res[i] =  t.nextToken().trim();
          i++;
        }
        table.setPartitionTableSpaces(res);
      }
      table.setIndexTableSpace(attributes.getValue("indextablespace"));
    }
  }

 
  /**
   * Adds one index per element, even with no name or fields; the name is upper-cased, and the type
   * is matched after upper-casing, with an unknown type thrown by valueOf as
   * IllegalArgumentException rather than ParsingException.
   */
  private class Index extends GenericSAXElement {
	 Index(){super("index");}
	
    @Override
    public void handleStart(GenericSAXBroker broker,Attributes attributes)
    throws ParsingException {
      String name = attributes.getValue("name");
      KPITableIndex index= new KPITableIndex();
      if(name!=null){
    	  name = name.toUpperCase();
    	  index.setName(name);
      }
      String type=attributes.getValue("type");
      if(type!=null){
    	  index.setType(KPITableIndex.Type.valueOf(type.toUpperCase()));
      }
      String tmp=attributes.getValue("fields");
      if(tmp!=null){
        // Same splitting as the tablespace list: trimmed, empty tokens dropped.
        StringTokenizer t = new StringTokenizer(tmp, ",");
        String[] res = new String[t.countTokens()];
        int i =0;
        while (t.hasMoreTokens()) {
          res[i] =  t.nextToken().trim();
          i++;
        }
        index.setFields(res);
      }
      indexes.add(index);
    }
  }
  
  
 /**
  * Adds one constraint per element; unlike an index, a constraint must have a name, stored
  * upper-cased.
  */
 private class Constraint extends GenericSAXElement {
	 Constraint(){super("constraint");}
	
   @Override
   public void handleStart(GenericSAXBroker broker,Attributes attributes)
   throws ParsingException {
     String name = attributes.getValue("name");
     if (name==null) {
       throw new ParsingException();
     }
     name= name.toUpperCase();
     KPITableConstraint index= new KPITableConstraint();
     index.setName(name);
     String type=attributes.getValue("type");
     if(type!=null){
   	  index.setType(KPITableConstraint.Type.valueOf(type.toUpperCase()));
     }
     // Field list split on commas and trimmed, e.g. "A, B" gives {"A","B"}.
     String tmp=attributes.getValue("fields");
     if(tmp!=null){
        StringTokenizer t = new StringTokenizer(tmp, ",");
        String[] res = new String[t.countTokens()];
        int i =0;
        while (t.hasMoreTokens()) {
          res[i] =  t.nextToken().trim();
          i++;
        }
        index.setFields(res);
      }
     
     constraints.add(index);
   }
 }
  
  
  /**
   * Handles a field element, the unit that creates, types and stores each column.
   */
  private class RelField extends GenericSAXElement {

    RelField() {super("field");}

    /**
     * A field no nested element or reserved name has typed becomes a plain ATTRIBUTE; clearing
     * currentField marks the parser as outside any field.
     */
    @Override
    public void handleEnd(GenericSAXBroker broker,String value)
    throws ParsingException {
      if (currentField.getType() == KPITableField.Type.NONE) {
        currentField.setType(KPITableField.Type.ATTRIBUTE);
      }
      fields.add(currentField);
      currentField = null;
    }

    @Override
    public void handleStart(GenericSAXBroker broker,Attributes attributes)
    throws ParsingException {
      String name= attributes.getValue("name");

      String message;
      // A missing name and an empty name are rejected alike.
      if (name==null || name.length()==0) {
        message=trace.error(ErrorCodes.MISSING_OR_EMPTY_FIELD_NAME,new Object[]{relationName});
        throw new ParsingException(message);
      }
      // Convert the field name to upper case
      name=name.toUpperCase();

      // Check to make sure name is unique
      if(names.contains(name)) {
        message=trace.error(ErrorCodes.DUPLICATE_FIELD_NAME,new Object[]{relationName,name});
        throw new ParsingException(message);
      }
      // Recorded after the duplicate check so the first occurrence itself is accepted.
      names.add(name);

      // Setup the field
      currentField = new KPITableField();
      currentField.setName(name);
      String partition = attributes.getValue("partition");
      // Reserved names fix the type from the upper-cased name, so "starttime" also matches; only
      // STARTTIME and STARTTIME_KEY/STARTTIME_ID keep the partition attribute, which other fields
      // ignore.
      if ("STARTTIME".equals(name)) {
        setType(KPITableField.Type.STARTTIME);
        currentField.setPartition(partition);
      }
      else if ("ENDTIME".equals(name)) {
        setType(KPITableField.Type.ENDTIME);
      }
      else if ("STARTTIME_KEY".equals(name)||"STARTTIME_ID".equals(name)) {
        setType(KPITableField.Type.STARTTIME_FK);
        currentField.setPartition(partition);
      }
      else if ("ENDTIME_KEY".equals(name)||"ENDTIME_ID".equals(name)) {
        setType(KPITableField.Type.ENDTIME_FK);
      }
      else if ("BATCH".equals(name)) {
        setType(KPITableField.Type.BATCHID);
      }
      // Only the exact text "false" hides the field; "FALSE" or no attribute leave the visibility
      // untouched.
      if("false".equals(attributes.getValue("visible"))){
        currentField.setVisible(false);
      }
    }
  }

  /**
   * Handles the fieldtype element, whose text is only complete at the end tag.
   */
  private class FieldType extends GenericSAXElement {

    FieldType() {super("fieldtype");}

    @Override
    public void handleEnd(GenericSAXBroker broker,String value)
    throws ParsingException {
      // Convert the type name to lower case
      value= value.trim().toLowerCase();
      // A field may carry only one fieldtype; a second one is rejected, naming both types.
      if(currentField.getTypeDescriptor() != null ) {
        throw new ParsingException(
            trace.error(ErrorCodes.FIELD_WITH_MULTIPLE_TYPES,new Object[]{
                 relationName,
                 currentField.getName(),
                 currentField.getTypeDescriptor().toString(),
                 value}));
      }
      // Look up the type descriptor and set it into the current field
      try {
        // Locator exceptions are logged and wrapped; a null result is reported separately as
        // INVALID_FIELD_TYPE.
        currentField.setTypeDescriptor(
            typeLocator.locateType(value));
      }
      catch (Exception ex) {
        trace.error(ex);
        throw new ParsingException(ex);
      }

      if (currentField.getTypeDescriptor()==null) {
        String message=trace.error(ErrorCodes.INVALID_FIELD_TYPE,
          new Object[]{relationName,currentField.getName(),value});
        throw new ParsingException(message);
      }
    }
  }

  /**
   * Marks the current field as a resource id pointing at a type from the resource-type cache, with
   * a rollup level and role.
   */
  private class ResourceDef extends GenericSAXElement {
    ResourceDef() {super("resource");}
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
    throws ParsingException {
      String type=attributes.getValue("type");
      String level=attributes.getValue("level");
      String role=attributes.getValue("role");
      CachedResourceType resourceType=
        rtCache.getResourceType(type);
      if(resourceType==null){
        throw new ParsingException(
            trace.error(ErrorCodes.RESOURCE_TYPE_NOT_FOUND,
              new Object[]{relationName,currentField.getName(),type}));

      }
      // Defaults to the type's first level; a level attribute is matched by exact, case-sensitive
      // name, e.g. "city" does not match "City", and no match is an error.
      RollupLevel rollupLevel=resourceType.getLevels()[0];
      if(level!=null){
        boolean found=false;
        for(int i=0;i<resourceType.getLevels().length;i++){
          rollupLevel= resourceType.getLevels()[i];
          if(rollupLevel.getName().equals(level)){
            found=true;
            break;
          }
        }
        if(!found){
          throw new ParsingException(
              trace.error(ErrorCodes.ROLLUP_LEVEL_NOT_FOUND,
                new Object[]{relationName,currentField.getName(),type,level}));
        }

      }
      // Reads the type descriptor, so fieldtype must come before resource in the field; the column
      // must be SQL INTEGER.
      if(currentField.getTypeDescriptor().getTypeSQLCode() != Types.INTEGER) {
        throw new ParsingException(
            trace.error(ErrorCodes.RESOURCEID_NOT_INTEGER,
              new Object[]{relationName,currentField.getName()}));

      }
      currentField.setResourceType(resourceType);
      currentField.setRollupLevel(rollupLevel);
      currentField.setResourceRole(role);
      setType(KPITableField.Type.RESOURCEID);
    }
  }

  /**
   * Like a resource element but builds the resource type locally instead of from the cache: the
   * type has no levels of its own and the field gets a single level 0 with the given name and
   * table.
   */
  private class CustomResource extends GenericSAXElement {
    CustomResource() {super("customResource");}
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
    throws ParsingException {
      String type=attributes.getValue("type");
      String levelName=attributes.getValue("level");
      String tableName=attributes.getValue("tableName");
      RollupLevel level = new RollupLevel();
      level.setName(levelName);
      level.setTableName(tableName);
      level.setLevel(0);
      RollupLevel[] levels = new RollupLevel[0];
      ResourceTypeKey entityKey=new ResourceTypeKey();
      CachedResourceType resourceType = 
        new CachedResourceType(type,entityKey,null,levels,null,null,null,null,null,0,0);
       
      // Same rule as for cached resources: fieldtype first, and the column must be SQL INTEGER.
      if(currentField.getTypeDescriptor().getTypeSQLCode() != Types.INTEGER) {
        throw new ParsingException(
            trace.error(ErrorCodes.RESOURCEID_NOT_INTEGER,
              new Object[]{relationName,currentField.getName()}));

      }
      currentField.setResourceType(resourceType);
      currentField.setResourceRole(null);
      currentField.setCustomResourceType(true);
      currentField.setTableName(tableName);
      currentField.setRollupLevel(level);
      setType(KPITableField.Type.RESOURCEID);
    }
  }
  /**
   * Types the field as GI at the end tag, subject to the one-type rule.
   */
  private class GI extends GenericSAXElement {
    GI() {super("gi");}
    @Override
    public void handleEnd(GenericSAXBroker broker, String value)
    throws ParsingException {
      setType(KPITableField.Type.GI);
    }
  }
  /**
   * Links the current field to a field of a customer relation, checking that relation, field and
   * type name all match.
   */
  private class Customer extends GenericSAXElement {
    Customer() {super("customer");}
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
    throws ParsingException {
      String customerField = attributes.getValue("field");     
      if (customerField == null) {
    	  throw new ParsingException(
    	          trace.error(ErrorCodes.MISSING_CUSTOMER_FIELD_FIELD,
    	              new Object[]{relationName,currentField.getName()}));
        }
      customerType = attributes.getValue("type");
      // The relation is found by the type attribute, which also becomes the table's customer type.
      com.caldazo.jdbc.relation.dictionary.Relation customerRelation = customerRelationLoader.lookupRelation(customerType);
      if (customerRelation == null) {
          throw new ParsingException(
                  trace.error(ErrorCodes.CUSTOMER_RELATION_NOT_FOUND,
                      new Object[]{relationName,currentField.getName()}));
      }
      
      FieldDescriptor fd = customerRelation.lookup(customerField);
      if(fd == null){
          throw new ParsingException(
                  trace.error(ErrorCodes.CUSTOMER_RELATION_FIELD_NOT_FOUND,
                      new Object[]{relationName,currentField.getName(),customerField}));
      }
      // Type names must match exactly, e.g. a field declared integer cannot point at a varchar
      // customer field.
      if(!fd.getFieldType().getTypeName().equals(currentField.getTypeDescriptor().getTypeName())){
     	 trace.debug4("field type="+fd.getFieldType()+" current type="+currentField.getTypeDescriptor());
    	  throw new ParsingException(
                  trace.error(ErrorCodes.CUSTOMER_RELATION_TYPE_MISMATCH,
                      new Object[]{relationName,currentField.getName(),customerField}));
      }
      //check if customer is not already defined
      if(fields!=null){
    	  // Only one field per relation may be a customer link; the scan covers completed fields,
    	  // since the current one is not yet in the list.
    	  for(int i=0;i<fields.size();i++){
    		  switch(fields.get(i).getType()){
    		  case CUSTOMER:
    			  throw new ParsingException(
      	                  trace.error(ErrorCodes.CUSTOMER_RELATION_FIELD_ALREADY_MATCHED,
      	                      new Object[]{relationName,currentField.getName(),fields.get(i).getName()}));
    		  default:
    			  break;
    		  }
    	  }
      }
      
      setType(KPITableField.Type.CUSTOMER);
      // The role slot holds the customer field name for customer fields.
      currentField.setResourceRole(customerField);
    }
  }
  /**
   * Copies the from expression and aggregator onto the current field; absent attributes set null.
   */
  private class SourceField extends GenericSAXElement {
    SourceField() {super("source");}
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
    throws ParsingException {
      currentField.setSourceFieldExpression(attributes.getValue("from"));
      currentField.setSourceAggregator(attributes.getValue("aggregator"));
    }
  }
  /**
   * Attaches two cached resource types to the current field, the cause code and the cause type;
   * either name missing from the cache stops the parse.
   */
  private class CauseContext extends GenericSAXElement {
    CauseContext() {super("causecontext");}
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
    throws ParsingException {
      String causeCodeResourceType=attributes.getValue("causecode");
      String causeTypeResourceType=attributes.getValue("causetype");
      CachedResourceType resourceType=
        rtCache.getResourceType(causeCodeResourceType);
      if(resourceType==null){
        throw new ParsingException(
            trace.error(ErrorCodes.RESOURCE_TYPE_NOT_FOUND,
              new Object[]{relationName,currentField.getName(),causeCodeResourceType}));

      }
      currentField.setCauseCode(resourceType);
      resourceType=rtCache.getResourceType(causeTypeResourceType);
      if(resourceType==null){
        throw new ParsingException(
            trace.error(ErrorCodes.RESOURCE_TYPE_NOT_FOUND,
              new Object[]{relationName,currentField.getName(),causeTypeResourceType}));

      }
      currentField.setCauseType(resourceType);
    }
  }
}
