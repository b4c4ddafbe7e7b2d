/*
 * Links one image, by its Long imageId, to a parent ImageS3Info, with its own id and creation
 * date. equals and hashCode depend only on imageS3InfoDetailId, with null ids matching each other.
 * toString prints the parent's id instead of the whole parent.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;

/**
 * POJO for ImageS3InfoDetail.
 * 
 */
public class ImageS3InfoDetail {
    /** identifier */
    private Long imageS3InfoDetailId;

    /** FK to imageS3Info */
    private ImageS3Info imageS3Info;

    /** FK to image */
    private Long imageId;

    /** create date */
    private Date createDate;

    public Long getImageS3InfoDetailId() {
        return imageS3InfoDetailId;
    }

    public void setImageS3InfoDetailId(Long imageS3InfoDetailId) {
        this.imageS3InfoDetailId = imageS3InfoDetailId;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    /**
     * Returns the parent object itself; setting it here does not add this detail to the parent's
     * detail set.
     */
    public ImageS3Info getImageS3Info() {
        return imageS3Info;
    }

    public void setImageS3Info(ImageS3Info imageS3Info) {
        this.imageS3Info = imageS3Info;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Ids compare by value, so two separate Long objects holding 9 are equal; a null id equals
        // only another null id.
        ImageS3InfoDetail other = (ImageS3InfoDetail) obj;
        if (imageS3InfoDetailId == null) {
            if (other.imageS3InfoDetailId != null)
                return false;
        } else if (!imageS3InfoDetailId.equals(other.imageS3InfoDetailId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise Long's own hash is used, e.g. 42 for id 42.
        return imageS3InfoDetailId == null ? 0 : imageS3InfoDetailId.hashCode();
    }

    @Override
    public String toString() {
        String idText = "imageS3InfoDetailId: " + getImageS3InfoDetailId();
        // With a null parent the parent id is printed as null.
        String imageS3InfoIdText = "imageS3InfoId: "
                + (getImageS3Info() == null ? null : getImageS3Info().getImageS3InfoId());
        String imageIdText = "imageId: " + getImageId();

        StringBuilder text = new StringBuilder();
        // Id 3, parent id 8 and image 21 give "[imageS3InfoDetailId: 3,imageS3InfoId: 8,imageId:
        // 21]".
        text.append("[" + idText + "," + imageS3InfoIdText + "," + imageIdText + "]");

        return text.toString();
    }

}
