/*
 * Root node of a project tree labelled "Available Projects"; its no-argument setProjectFile does
 * nothing.
 */
package com.cymeren.apps.krakatau.project;

import java.io.Serializable;

public class RootKrakatauProject extends KrakatauProject implements Serializable{
    String name;
    public RootKrakatauProject(){
        super();
        name = "Available Projects";
    }
    public void setProjectFile(){
    }
    public String toString(){
        return name;
    }
}
