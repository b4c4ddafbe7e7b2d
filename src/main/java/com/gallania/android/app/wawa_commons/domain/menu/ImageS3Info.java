/*
 * Describes one stored image file: its name, type, raw bytes, creation date and S3 bucket
 * endpoint. It also holds the dateTime, authorization and contentSha256 strings and a set of
 * ImageS3InfoDetail entries that refer back to it. Identity rests on imageS3InfoId alone, with two
 * null ids counting as equal. toString prints only the id, name, type, creation date and endpoint,
 * leaving out the bytes, the detail set and the three strings.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * POJO for ImageS3Info.
 * 
 */
public class ImageS3Info {

    /** identifier */
    private Long imageS3InfoId;

    /** image file info */
    private String fileName;
    private String fileType;

    /** image details */
    private Set<ImageS3InfoDetail> imageS3InfoDetails = new HashSet<ImageS3InfoDetail>(0);

    /** create date */
    private Date createDate;

    /** s3 bucket endpoint */
    private String s3BucketEndpoint;

    /** file content */
    private byte[] fileContent;

    /** date and time */
    private String dateTime;

    /** authorization */
    private String authorization;

    /** contentSha256 */
    private String contentSha256;

    public Long getImageS3InfoId() {
        return imageS3InfoId;
    }

    public void setImageS3InfoId(Long imageS3InfoId) {
        this.imageS3InfoId = imageS3InfoId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Returns the set itself, so callers adding details change this object. It starts as an empty
     * HashSet with capacity 0, but the setter can replace it with any set, null included.
     */
    public Set<ImageS3InfoDetail> getImageS3InfoDetails() {
        return imageS3InfoDetails;
    }

    public void setImageS3InfoDetails(Set<ImageS3InfoDetail> imageS3InfoDetails) {
        this.imageS3InfoDetails = imageS3InfoDetails;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getS3BucketEndpoint() {
        return s3BucketEndpoint;
    }

    public void setS3BucketEndpoint(String s3BucketEndpoint) {
        this.s3BucketEndpoint = s3BucketEndpoint;
    }

    /**
     * The array is returned by reference, not copied, so a caller's edits change this object's
     * content; the setter likewise keeps the caller's array.
     */
    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getContentSha256() {
        return contentSha256;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Reads the other object's id field directly. Ids 12 and 12 are equal, 12 and null are
        // not, and null and null are.
        ImageS3Info other = (ImageS3Info) obj;
        if (imageS3InfoId == null) {
            if (other.imageS3InfoId != null)
                return false;
        } else if (!imageS3InfoId.equals(other.imageS3InfoId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31 * 1 plus the id's hash. Id 5 gives 31 + 5 = 36, since Long's hash of 5 is 5,
        // and a null id gives 31. Only the id feeds in, so the result agrees with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((imageS3InfoId == null) ? 0 : imageS3InfoId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Each part is built by string concatenation, so a null value prints as null, e.g.
        // "[imageS3InfoId: null,fileName: a.png,...".
        String idText = "imageS3InfoId: " + getImageS3InfoId();
        String fileNameText = "fileName: " + getFileName();
        String fileTypeText = "fileType: " + getFileType();
        String createDateText = "createDate: " + getCreateDate();
        String s3BucketEndpointText = "s3BucketEndpoint: " + getS3BucketEndpoint();

        StringBuilder text = new StringBuilder();
        text.append("["+idText+","+fileNameText+","+fileTypeText+","+createDateText+","+s3BucketEndpointText+"]");

        return text.toString();
    }
}
