/*
 * Collects the data for one home screen: several lists of CommonContentBean items, one per
 * section, plus a set of URL strings. Each getter returns the stored list or string as it is, and
 * each setter replaces it. A list set here is therefore the caller's own object, and changes to it
 * appear through the getter. Nothing is initialised, so any list or URL reads null until set, and
 * an empty list stays empty rather than being replaced.
 */
package com.zentevex.october.bean;

import java.util.List;

/**
 * 首页数据Bean
 */
public class HomeDataBean {
    /**
     * 顶部滚动区
     */
    private List<CommonContentBean> scrollList;
    /**
     * 特色专区公共数据
     */
    private List<CommonContentBean> specialareaList;
    /**
     * 企业服务
     */
    private List<CommonContentBean> businessList;
    /**
     * 精品项目
     */
    private List<CommonContentBean> boutiqueList;
    /**
     * These lists have no notes of their own; like the others they hold CommonContentBean items,
     * are not checked for duplicates, and keep the order the setter received.
     */
    private List<CommonContentBean> messageList;
    private List<CommonContentBean> areaList;
    private List<CommonContentBean> recommendList;
    private List<CommonContentBean> navList;

    /**
     * sceneList is declared apart from the others but follows the same rules: it is null until set
     * and stored by reference.
     */
    private List<CommonContentBean> sceneList;
    /**
     * 志愿注册介绍
     */
    private String regIntroduceActionUrl;
    /**
     * 隐身介绍
     */
    private String stealthIntroducActionUrl;
    /**
     * APP介绍
     */
    private String appIntroducActionUrl;
    /**
     * 志愿者帮扶链接
     */
    private String zyzHelpUrl;
    /**
     * 评论结果集
     */
    private String commentUrl;
    /**
     * 个人评论详情
     */
    private String commentDetailUrl;
    /**
     * 问题反馈的最终地址:
     */
    private String doubtHelpUrl;
    /**
     * 人脸采集的最终地址+参数:
     */
    private String faceCollectUrl;

    /**
     * Accessors are not in field order; navList, boutiqueList and recommendList come first and the
     * rest follow further down, so look up each pair by name.
     */
    public List<CommonContentBean> getNavList() {
        return navList;
    }

    public void setNavList(List<CommonContentBean> navList) {
        this.navList = navList;
    }

    public List<CommonContentBean> getBoutiqueList() {
        return boutiqueList;
    }

    public void setBoutiqueList(List<CommonContentBean> boutiqueList) {
        this.boutiqueList = boutiqueList;
    }

    public List<CommonContentBean> getScrollList() {
        return scrollList;
    }

    public void setScrollList(List<CommonContentBean> scrollList) {
        this.scrollList = scrollList;
    }

    public List<CommonContentBean> getSpecialareaList() {
        return specialareaList;
    }

    public void setSpecialareaList(List<CommonContentBean> specialareaList) {
        this.specialareaList = specialareaList;
    }

    public List<CommonContentBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<CommonContentBean> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * The URL getters return the string as stored; no URL is validated, joined with parameters or
     * checked for an empty value here.
     */
    public String getRegIntroduceActionUrl() {
        return regIntroduceActionUrl;
    }

    public void setRegIntroduceActionUrl(String regIntroduceActionUrl) {
        this.regIntroduceActionUrl = regIntroduceActionUrl;
    }

    public String getStealthIntroducActionUrl() {
        return stealthIntroducActionUrl;
    }

    public void setStealthIntroducActionUrl(String stealthIntroducActionUrl) {
        this.stealthIntroducActionUrl = stealthIntroducActionUrl;
    }

    public String getAppIntroducActionUrl() {
        return appIntroducActionUrl;
    }

    public void setAppIntroducActionUrl(String appIntroducActionUrl) {
        this.appIntroducActionUrl = appIntroducActionUrl;
    }

    public String getZyzHelpUrl() {
        return zyzHelpUrl;
    }

    public void setZyzHelpUrl(String zyzHelpUrl) {
        this.zyzHelpUrl = zyzHelpUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getCommentDetailUrl() {
        return commentDetailUrl;
    }

    public void setCommentDetailUrl(String commentDetailUrl) {
        this.commentDetailUrl = commentDetailUrl;
    }

    /**
     * The notes call doubtHelpUrl and faceCollectUrl final addresses, but that is a convention
     * only, since the setters take any string and add nothing.
     */
    public String getDoubtHelpUrl() {
        return doubtHelpUrl;
    }

    public void setDoubtHelpUrl(String doubtHelpUrl) {
        this.doubtHelpUrl = doubtHelpUrl;
    }

    public String getFaceCollectUrl() {
        return faceCollectUrl;
    }

    public void setFaceCollectUrl(String faceCollectUrl) {
        this.faceCollectUrl = faceCollectUrl;
    }

    public List<CommonContentBean> getBusinessList() {
        return businessList;
    }

    public void setBusinessList(List<CommonContentBean> businessList) {
        this.businessList = businessList;
    }

    public List<CommonContentBean> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<CommonContentBean> messageList) {
        this.messageList = messageList;
    }

    public List<CommonContentBean> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<CommonContentBean> sceneList) {
        this.sceneList = sceneList;
    }

    public List<CommonContentBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<CommonContentBean> areaList) {
        this.areaList = areaList;
    }
}
