/*
 * Holds the event-specific part of one analytics record, the content object inside each data
 * entry. Gson writes the fields under the snake_case names given in the annotations, and every
 * field starts as a non-null string, so JSON built from a fresh instance carries empty strings
 * rather than missing keys. CESStatUtil fills business_from, event_page, event_type and
 * description; event_value, error_type and event_flag keep their empty defaults there.
 */
package com.baidu.chatroom.common.ces.model;

import com.google.gson.annotations.SerializedName;

public class CESContentModel {
    /**
     * CESStatUtil fills this from its eventType argument, which statChatRoomEvent fixes to
     * "click".
     */
    @SerializedName("event_type")
    private String eventType = "";
    /**
     * Receives the flattened property JSON from CESStatUtil, so the payload nests it as a quoted,
     * escaped string and not as an object.
     */
    @SerializedName("description")
    private String description = "";
    @SerializedName("event_value")
    private String eventValue = "";
    @SerializedName("event_page")
    private String eventPage = "";
    @SerializedName("error_type")
    private String errorType = "";
    /**
     * This default shows only on instances built outside CESStatUtil, which always replaces it
     * with its own non-empty businessFrom value.
     */
    @SerializedName("business_from")
    private String businessFrom = "xiaoduzaijia";
    @SerializedName("event_flag")
    private String eventFlag = "";

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventPage() {
        return eventPage;
    }

    public void setEventPage(String eventPage) {
        this.eventPage = eventPage;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getBusinessFrom() {
        return businessFrom;
    }

    public void setBusinessFrom(String businessFrom) {
        this.businessFrom = businessFrom;
    }

    public String getEventFlag() {
        return eventFlag;
    }

    public void setEventFlag(String eventFlag) {
        this.eventFlag = eventFlag;
    }

    /**
     * Used for logging only; Gson serialization reads the fields directly and never calls this
     * method.
     */
    @Override
    public String toString() {
        return "CESContentModel{" +
                "eventType='" + eventType + '\'' +
                ", description='" + description + '\'' +
                ", eventValue='" + eventValue + '\'' +
                ", eventPage='" + eventPage + '\'' +
                ", errorType='" + errorType + '\'' +
                ", businessFrom='" + businessFrom + '\'' +
                ", eventFlag='" + eventFlag + '\'' +
                '}';
    }
}
