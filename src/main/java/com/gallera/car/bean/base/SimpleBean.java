/*
 * Plain pair of an integer id and a name, with public fields and no methods.
 */
package com.gallera.car.bean.base;

public class SimpleBean {
    public int id;
    public String name;
}
