/*
 * Holds a head-image upload: the path of the file to send and the URL of the current image, beside
 * the inherited identity fields. Its fields have no @JsonProperty, so under Jackson's defaults
 * they appear as filePath and oldFileUrl through their getters.
 */
package com.braredor.hps.entity.param;

public class UploadUserHeadImgParamEntity extends RqBaseParamEntity {

    /**
     * 上传文件路径
     */
    private String filePath;

    /**
     * 原头像路径
     */
    private String oldFileUrl;


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOldFileUrl() {
        return oldFileUrl;
    }

    public void setOldFileUrl(String oldFileUrl) {
        this.oldFileUrl = oldFileUrl;
    }

    public UploadUserHeadImgParamEntity(String filePath, String oldFileUrl) {
        this.filePath = filePath;
        this.oldFileUrl = oldFileUrl;
    }
}
