/*
 * A minimal JAXB root element with one item property, marshalled either by its class or by its
 * package.
 */
package com.ecom.core.util.xml;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Order {
    private String item;

    public String getItem() { return item; }
    public void setItem(String item) { this.item = item; }
}
