/*
 * Client-side proxy that forwards every call on a remote data-service session to the server over
 * Java RMI, through the RemoteRef kept by RemoteStub. When the class is first loaded, a static
 * initializer looks up the reflective Method for each remote operation on DSEngineServiceRemote or
 * SessionRemote, and caches the Class objects it needs along the way. Each call method puts its
 * arguments into an Object array and passes them to ref.invoke with the cached Method and a fixed
 * hash. It casts the reply to the declared return type. It rethrows runtime, remote and declared
 * service exceptions, and wraps any other checked exception in UnexpectedException. The stub keeps
 * no per-call state and sets no call order of its own.
 */
package com.ibm.sa.sqm.dseng.service.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.sa.sqm.dseng.DSEngineException;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.transfer.SearchResult;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Layout;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.List;

/**
 * Implements both remote interfaces, so one client-side object can be cast to either the
 * data-service view or the session view of the same server object. Both views reach the server
 * through the same inherited ref.
 */
public final class DSEngineProviderRemote_Stub
    extends RemoteStub
    implements DSEngineServiceRemote, SessionRemote, Remote
{
    /**
     * RMI serializes stubs when they are passed or returned, so a fixed serialVersionUID keeps the
     * serialized form readable across client and server copies of this class. Without it, the
     * runtime would compute one from the class shape.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handles, one per remote operation, assigned only in the static initializer and
     * then only read. The numeric suffix just keeps names unique. Overloads such as the two
     * getAllEntityMetadata variants (4 and 5) and the two getEntityMetadata variants (10 and 11)
     * each get their own field, because each overload is a separate remote operation with its own
     * hash.
     */
    private static Method $method_dumpState_0;
    private static Method $method_find_1;
    private static Method $method_findAssociation_2;
    private static Method $method_getAllDatasetMetadata_3;
    private static Method $method_getAllEntityMetadata_4;
    private static Method $method_getAllEntityMetadata_5;
    private static Method $method_getData_6;
    private static Method $method_getDataTips_7;
    private static Method $method_getDatasetMetadata_8;
    private static Method $method_getDrilldowns_9;
    private static Method $method_getEntityMetadata_10;
    private static Method $method_getEntityMetadata_11;
    private static Method $method_getEntityProperties_12;
    private static Method $method_getEntitySearchParameters_13;
    private static Method $method_getFilters_14;
    /**
     * Unlike most of these handles, this one, together with getSessionURN, makeProxy, ping and
     * release, is looked up on SessionRemote rather than DSEngineServiceRemote.
     */
    private static Method $method_getServerDN_15;
    private static Method $method_getServiceDefinitions_16;
    private static Method $method_getSessionURN_17;
    private static Method $method_getTransformers_18;
    private static Method $method_getUILayout_19;
    private static Method $method_getUIViewControllerDefinitions_20;
    private static Method $method_getUIViewDefinitions_21;
    private static Method $method_makeProxy_22;
    private static Method $method_ping_23;
    private static Method $method_registerDataset_24;
    private static Method $method_registerEntity_25;
    private static Method $method_release_26;
    private static Method $method_reset_27;
    
    // class variables containing cached Class objects
    
    static Class dsEngineServiceRemoteClass;
    /**
     * Lazily filled caches of Class objects used while resolving the Method handles. Each stays
     * null until the first expression in the static initializer needs that type, and is reused
     * after that.
     */
    static Class securityContextClass;
    static Class stringClass;
    static Class parameterListClass;
    static Class associationClass;
    static Class sessionRemoteClass;
    
    static {
        // Each expression below follows one pattern: use the cached Class if the field is
        // non-null, otherwise load it by name and store it in the field inside the same
        // expression. For example, the first statement fills dsEngineServiceRemoteClass and
        // securityContextClass. The second then reuses both and loads only String and
        // IParameterList.
        try {
            $method_dumpState_0 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("dumpState", new Class[] {(securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            // Boolean.TYPE is the class of primitive boolean. getMethod matches parameter types
            // exactly, so passing Boolean.class here would fail with NoSuchMethodException against
            // a signature that takes two primitive booleans.
            $method_find_1 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("find", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (parameterListClass != null ? parameterListClass : (parameterListClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList"))), Boolean.TYPE, Boolean.TYPE, (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_findAssociation_2 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("findAssociation", new Class[] {(associationClass != null ? associationClass : (associationClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation"))), (parameterListClass != null ? parameterListClass : (parameterListClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getAllDatasetMetadata_3 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getAllDatasetMetadata", new Class[] {(securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            // The empty parameter array selects the no-argument overload of getAllEntityMetadata.
            // The next statement selects the overload that takes a single String.
            $method_getAllEntityMetadata_4 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getAllEntityMetadata", new Class[] {});
            $method_getAllEntityMetadata_5 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getAllEntityMetadata", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            $method_getData_6 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getData", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (parameterListClass != null ? parameterListClass : (parameterListClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getDataTips_7 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getDataTips", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getDatasetMetadata_8 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getDatasetMetadata", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getDrilldowns_9 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getDrilldowns", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getEntityMetadata_10 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getEntityMetadata", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            // The String class appears twice because this overload takes two String arguments
            // before the SecurityContext. The second lookup finds the cache already filled by the
            // first.
            $method_getEntityMetadata_11 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getEntityMetadata", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getEntityProperties_12 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getEntityProperties", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getEntitySearchParameters_13 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getEntitySearchParameters", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getFilters_14 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getFilters", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            // Resolved on the session interface. Its signature takes no arguments, so the cached
            // SecurityContext and String classes are not touched.
            $method_getServerDN_15 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getServerDN", new Class[] {});
            $method_getServiceDefinitions_16 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getServiceDefinitions", new Class[] {(securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getSessionURN_17 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getSessionURN", new Class[] {});
            $method_getTransformers_18 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getTransformers", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getUILayout_19 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getUILayout", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getUIViewControllerDefinitions_20 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getUIViewControllerDefinitions", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_getUIViewDefinitions_21 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("getUIViewDefinitions", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_makeProxy_22 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("makeProxy", new Class[] {});
            $method_ping_23 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("ping", new Class[] {});
            $method_registerDataset_24 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("registerDataset", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            // Like the three-argument getEntityMetadata lookup, this one lists String twice, so
            // its signature is (String, String, SecurityContext).
            $method_registerEntity_25 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("registerEntity", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
            $method_release_26 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("release", new Class[] {});
            $method_reset_27 = (dsEngineServiceRemoteClass != null ? dsEngineServiceRemoteClass : (dsEngineServiceRemoteClass = loadClass("com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote"))).getMethod("reset", new Class[] {(securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")))});
        } catch (NoSuchMethodException e) {
            // An Error thrown from a static initializer leaves the class unusable: this first
            // failure propagates, and later attempts to use the class fail with
            // NoClassDefFoundError. A missing method therefore stops every call on this stub, not
            // only the one that failed.
            throw new NoSuchMethodError(
                "stub class initialization failed");
        }
    }
    
    // constructors
    public DSEngineProviderRemote_Stub(RemoteRef ref) {
        // RemoteStub keeps the reference in its ref field. Every method below delegates to it for
        // connection handling, argument marshalling and reply unmarshalling.
        super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of dumpState(SecurityContext)
    public void dumpState(SecurityContext $param_SecurityContext_1)
        throws DSEngineException, RemoteException
    {
        try {
            // dumpState returns nothing, so the value returned by invoke is ignored. The long
            // constant is the operation hash RemoteRef.invoke takes to identify the method on the
            // server, and it must stay paired with this exact signature.
            ref.invoke(this, $method_dumpState_0, new Object[] {$param_SecurityContext_1}, 382679840518203074L);
        } catch (RuntimeException e) {
            // Unchecked exceptions are rethrown unchanged. They are caught first only so the
            // general Exception clause at the end does not wrap them.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            // The service's own declared failure is passed to the caller as is, so callers can
            // handle it apart from transport failures.
            throw e;
        } catch (Exception e) {
            // Any other checked exception the server or transport raises is not declared by this
            // method, so it is wrapped in UnexpectedException, a RemoteException subtype. The
            // original is kept as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of find(String, IParameterList, boolean, boolean, SecurityContext)
    public SearchResult find(String $param_String_1, IParameterList $param_IParameterList_2, boolean $param_boolean_3, boolean $param_boolean_4, SecurityContext $param_SecurityContext_5)
        throws DSEngineException, RemoteException
    {
        try {
            // Object[] cannot hold primitives, so both boolean flags are boxed before marshalling.
            // The argument order in the array must match the parameter order of the resolved
            // Method.
            Object $result = ref.invoke(this, $method_find_1, new Object[] {$param_String_1, $param_IParameterList_2, new Boolean($param_boolean_3), new Boolean($param_boolean_4), $param_SecurityContext_5}, 8047574758634962849L);
            // The reply arrives as Object and is cast to the declared type. If the server sent
            // another type, the ClassCastException is a RuntimeException and is rethrown by the
            // first catch below.
            return ((SearchResult) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of findAssociation(IAssociation, IParameterList, SecurityContext)
    public SearchResult findAssociation(IAssociation $param_IAssociation_1, IParameterList $param_IParameterList_2, SecurityContext $param_SecurityContext_3)
        throws DSEngineException, RemoteException
    {
        try {
            // The operation hash may be negative; it is an ordinary long, and its sign has no
            // special meaning to invoke.
            Object $result = ref.invoke(this, $method_findAssociation_2, new Object[] {$param_IAssociation_1, $param_IParameterList_2, $param_SecurityContext_3}, -6617189546398232274L);
            return ((SearchResult) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getAllDatasetMetadata(SecurityContext)
    public List getAllDatasetMetadata(SecurityContext $param_SecurityContext_1)
        throws DSEngineException, RemoteException
    {
        try {
            // A single-argument call still passes a one-element array, because invoke expects all
            // arguments packed into an Object[].
            Object $result = ref.invoke(this, $method_getAllDatasetMetadata_3, new Object[] {$param_SecurityContext_1}, 2857146420503016026L);
            return ((List) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getAllEntityMetadata()
    public List getAllEntityMetadata()
        throws DSEngineException, RemoteException
    {
        try {
            // This no-argument overload passes null instead of an empty array for the arguments.
            // invoke then sends no parameters and only the operation hash tells the server which
            // overload is meant.
            Object $result = ref.invoke(this, $method_getAllEntityMetadata_4, null, -7354850883664456738L);
            return ((List) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getAllEntityMetadata(String)
    public List getAllEntityMetadata(String $param_String_1)
        throws DSEngineException, RemoteException
    {
        try {
            // Same method name as the call above, but with a different Method handle and hash,
            // which is how the server tells the String overload apart from the no-argument one.
            Object $result = ref.invoke(this, $method_getAllEntityMetadata_5, new Object[] {$param_String_1}, -6940991701973520364L);
            return ((List) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getData(String, IParameterList, SecurityContext)
    public List getData(String $param_String_1, IParameterList $param_IParameterList_2, SecurityContext $param_SecurityContext_3)
        throws DSEngineException, RemoteException
    {
        try {
            // The three arguments go in declaration order: name, parameter list, then security
            // context.
            Object $result = ref.invoke(this, $method_getData_6, new Object[] {$param_String_1, $param_IParameterList_2, $param_SecurityContext_3}, 1138177475994202647L);
            return ((List) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getDataTips(String, SecurityContext)
    public Collection getDataTips(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // The reply is cast to the Collection interface rather than a concrete type, so
            // whatever serializable collection the server returns is accepted.
            Object $result = ref.invoke(this, $method_getDataTips_7, new Object[] {$param_String_1, $param_SecurityContext_2}, 1315228096908375641L);
            return ((Collection) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getDatasetMetadata(String, SecurityContext)
    public IMetaDataSet getDatasetMetadata(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Returns one dataset's metadata object, unmarshalled on the client side from the
            // server's reply.
            Object $result = ref.invoke(this, $method_getDatasetMetadata_8, new Object[] {$param_String_1, $param_SecurityContext_2}, 6294910948852276960L);
            return ((IMetaDataSet) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getDrilldowns(String, SecurityContext)
    public Collection getDrilldowns(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Same argument shape as getDataTips and getFilters, but a separate Method handle and
            // hash route it to a different server operation.
            Object $result = ref.invoke(this, $method_getDrilldowns_9, new Object[] {$param_String_1, $param_SecurityContext_2}, -7292870402283531826L);
            return ((Collection) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getEntityMetadata(String, SecurityContext)
    public IEntity getEntityMetadata(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Two-argument overload of getEntityMetadata, resolved to its own handle, field 10.
            Object $result = ref.invoke(this, $method_getEntityMetadata_10, new Object[] {$param_String_1, $param_SecurityContext_2}, -8638380749753273924L);
            return ((IEntity) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getEntityMetadata(String, String, SecurityContext)
    public IEntity getEntityMetadata(String $param_String_1, String $param_String_2, SecurityContext $param_SecurityContext_3)
        throws DSEngineException, RemoteException
    {
        try {
            // Three-argument overload, field 11. Its hash differs from the two-argument form so
            // the server can tell the two apart, even though both return IEntity.
            Object $result = ref.invoke(this, $method_getEntityMetadata_11, new Object[] {$param_String_1, $param_String_2, $param_SecurityContext_3}, 169326561239335983L);
            return ((IEntity) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getEntityProperties(String, SecurityContext)
    public IPropertyList getEntityProperties(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // The returned property list is cast to its interface type. A null reply passes the
            // cast and reaches the caller as null.
            Object $result = ref.invoke(this, $method_getEntityProperties_12, new Object[] {$param_String_1, $param_SecurityContext_2}, 1053143622103114442L);
            return ((IPropertyList) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getEntitySearchParameters(String, SecurityContext)
    public IParameterList getEntitySearchParameters(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Returns an IParameterList. Such a list is the same kind of value that find,
            // findAssociation and getData accept as an argument.
            Object $result = ref.invoke(this, $method_getEntitySearchParameters_13, new Object[] {$param_String_1, $param_SecurityContext_2}, -6415836279828901674L);
            return ((IParameterList) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getFilters(String, SecurityContext)
    public Collection getFilters(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Forwards the name and security context and returns whatever collection the server
            // sends back.
            Object $result = ref.invoke(this, $method_getFilters_14, new Object[] {$param_String_1, $param_SecurityContext_2}, 4945381495280756217L);
            return ((Collection) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getServerDN()
    public String getServerDN()
        throws RemoteException
    {
        // This session method declares only RemoteException, so there is no DSEngineException
        // clause. Any other checked exception falls through to the UnexpectedException wrapper
        // below.
        try {
            Object $result = ref.invoke(this, $method_getServerDN_15, null, 1912428691927575598L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getServiceDefinitions(SecurityContext)
    public List getServiceDefinitions(SecurityContext $param_SecurityContext_1)
        throws DSEngineException, RemoteException
    {
        try {
            // Takes only the security context. Unlike most data-service calls here, it has no name
            // argument.
            Object $result = ref.invoke(this, $method_getServiceDefinitions_16, new Object[] {$param_SecurityContext_1}, 6361008114513387766L);
            return ((List) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getSessionURN()
    public String getSessionURN()
        throws RemoteException
    {
        try {
            // No arguments. Like getServerDN, the reply is cast to String.
            Object $result = ref.invoke(this, $method_getSessionURN_17, null, -5234021533556527929L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getTransformers(String, SecurityContext)
    public Collection getTransformers(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Packs the name and security context into a two-element array in declaration order.
            Object $result = ref.invoke(this, $method_getTransformers_18, new Object[] {$param_String_1, $param_SecurityContext_2}, 8182608159251875666L);
            return ((Collection) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getUILayout(String, SecurityContext)
    public Layout getUILayout(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // The reply is cast to the concrete Layout class rather than an interface, so the
            // client must have that class available to unmarshal it.
            Object $result = ref.invoke(this, $method_getUILayout_19, new Object[] {$param_String_1, $param_SecurityContext_2}, -8528289848153558767L);
            return ((Layout) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getUIViewControllerDefinitions(String, SecurityContext)
    public Collection getUIViewControllerDefinitions(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Returns a collection cast to Collection. No elements are checked or converted here.
            Object $result = ref.invoke(this, $method_getUIViewControllerDefinitions_20, new Object[] {$param_String_1, $param_SecurityContext_2}, 8281934187408727660L);
            return ((Collection) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getUIViewDefinitions(String, SecurityContext)
    public Collection getUIViewDefinitions(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Same pattern as the view-controller lookup above, routed by its own Method handle
            // and hash.
            Object $result = ref.invoke(this, $method_getUIViewDefinitions_21, new Object[] {$param_String_1, $param_SecurityContext_2}, 6436222764717939912L);
            return ((Collection) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of makeProxy()
    public Session makeProxy()
        throws RemoteException
    {
        try {
            // The returned Session is unmarshalled from the server's reply and cast here. It is a
            // separate object from this stub.
            Object $result = ref.invoke(this, $method_makeProxy_22, null, -5151097812663567439L);
            return ((Session) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of ping()
    public void ping()
        throws RemoteException
    {
        try {
            // Has no arguments and no result, so a normal return means the remote call finished
            // without raising an exception. Any transport failure surfaces as RemoteException.
            ref.invoke(this, $method_ping_23, null, 5866401369815527589L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of registerDataset(String, SecurityContext)
    public void registerDataset(String $param_String_1, SecurityContext $param_SecurityContext_2)
        throws DSEngineException, RemoteException
    {
        try {
            // Void call: success is signalled only by the absence of an exception. Service-side
            // rejection arrives as DSEngineException.
            ref.invoke(this, $method_registerDataset_24, new Object[] {$param_String_1, $param_SecurityContext_2}, -6250500029710956698L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of registerEntity(String, String, SecurityContext)
    public void registerEntity(String $param_String_1, String $param_String_2, SecurityContext $param_SecurityContext_3)
        throws DSEngineException, RemoteException
    {
        try {
            // The two String arguments are passed positionally. Swapping them in the array would
            // send them in the wrong order without any error on the client.
            ref.invoke(this, $method_registerEntity_25, new Object[] {$param_String_1, $param_String_2, $param_SecurityContext_3}, 4010999544821766520L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of release()
    public void release()
        throws RemoteException
    {
        try {
            // Session method with no arguments and no result. The stub keeps no state, so it stays
            // callable after this returns, and later calls still go to the server.
            ref.invoke(this, $method_release_26, null, 8576058822482212403L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of reset(SecurityContext)
    public void reset(SecurityContext $param_SecurityContext_1)
        throws DSEngineException, RemoteException
    {
        try {
            // Void call carrying only the security context. Exceptions follow the same four-way
            // handling as the other data-service methods.
            ref.invoke(this, $method_reset_27, new Object[] {$param_SecurityContext_1}, -2842087305265087874L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DSEngineException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // static method for loading Class objects and error handling
    
    static Class loadClass(String className)
    {
        try {
            // Class.forName uses the class loader that loaded this stub, so every named type must
            // be visible to that loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error. The initializer's catch
            // handles only NoSuchMethodException, so a missing class also stops class
            // initialization. The message keeps the name of the class that was not found.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
