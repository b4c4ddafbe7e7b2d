/*
 * Wraps one image source of any of five kinds together with a Class tag, so callers can check
 * getImageClass and then cast getImageObject to match. Each constructor delegates to the matching
 * setter overload, and each setter updates both fields together.
 */
package com.gallania.android.app.models;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * This class is a container class for an object to hold the image, and a class variable to hold the type
 */
public class ImageObject {
    private Object imageObject;
    /**
     * Records the overload's parameter type, not the runtime class: a BitmapDrawable passed in is
     * tagged Drawable.class, and a null String is still tagged String.class.
     */
    private Class imageClass;

    /**
     * Leaves both the object and its tag null until a setter runs.
     */
    public ImageObject(){
    }

    public ImageObject(Uri unkownImageObject){
        setImageObject(unkownImageObject);
    }

    public ImageObject(String unkownImageObject){
        setImageObject(unkownImageObject);
    }

    public ImageObject(Integer unkownImageObject){
        setImageObject(unkownImageObject);
    }

    public ImageObject(Drawable unkownImageObject){
        setImageObject(unkownImageObject);
    }

    public ImageObject(File unkownImageObject) {
        setImageObject(unkownImageObject);
    }

    public void setImageObject(Uri unkownImageObject){
        this.imageObject = unkownImageObject;
        this.imageClass = Uri.class;
    }

    public void setImageObject(String unkownImageObject){
        this.imageObject = unkownImageObject;
        this.imageClass = String.class;
    }

    public void setImageObject(Integer unkownImageObject){
        this.imageObject = unkownImageObject;
        this.imageClass = Integer.class;
    }

    public void setImageObject(Drawable unkownImageObject){
        this.imageObject = unkownImageObject;
        this.imageClass = Drawable.class;
    }

    public void setImageObject(File unkownImageObject){
        this.imageObject = unkownImageObject;
        this.imageClass = File.class;
    }

    public Class getImageClass() {
        return this.imageClass;
    }

    public Object getImageObject(){
        return this.imageObject;
    }
}
