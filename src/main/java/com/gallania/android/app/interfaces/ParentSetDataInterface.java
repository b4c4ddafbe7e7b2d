/*
 * Getter and setter pairs for a parent set: id, display name, description, minimum and maximum
 * item counts, display order, whether it shows images, and an image name. All are boxed except the
 * images flag.
 */
package com.gallania.android.app.interfaces;

public interface ParentSetDataInterface {
    Long getParentSetId();
    void setParentSetId(Long id);

    String getParentSetDisplayName();
    void setParentSetDisplayName(String name);

    String getParentSetDescription();
    void setParentSetDescription(String description);

    Integer getParentSetMinItems();
    void setParentSetMinItems(Integer minItems);

    Integer getParentSetMaxItems();
    void setParentSetMaxItems(Integer maxItems);
    
    Integer getParentSetDisplayOrder();
    void setParentSetDisplayOrder(Integer displayOrder);

    boolean isParentSetShowsImages();
    void setParentSetShowsImages(boolean showsImages);

    String getImageName();
    void setImageName(String imageName);
}
