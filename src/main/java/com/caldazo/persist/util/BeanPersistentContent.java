package com.caldazo.persist.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the beans that are persisted by their bean data: a subclass declares
 * <code>public static BeanData findBeanData()</code>, usually returning a BeanData made once
 * from its class.
 */
public abstract class BeanPersistentContent {

    /**
     * The readable properties of a bean class: names[i] is the name of descr[i].
     */
    public static class BeanData {

        public final String[] names;

        public final PropertyDescriptor[] descr;

        public BeanData(final Class<?> beanClass) {
            final List<PropertyDescriptor> readable = new ArrayList<>();
            try {
                for (final PropertyDescriptor d : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
                    if (d.getReadMethod() != null && !"class".equals(d.getName())) {
                        readable.add(d);
                    }
                }
            } catch (final IntrospectionException e) {
                throw new IllegalArgumentException("Can't introspect " + beanClass.getName(), e);
            }
            descr = readable.toArray(new PropertyDescriptor[0]);
            names = new String[descr.length];
            for (int i = 0; i < descr.length; i++) {
                names[i] = descr[i].getName();
            }
        }
    }
}
