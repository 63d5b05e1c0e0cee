/*
 * Holds one work order as plain data for JSON exchange. Lombok generates getters, setters, equals,
 * hashCode, toString and the no-argument constructor, and Jackson leaves null fields out when
 * writing, so unset fields never appear in the request body. The report date is stored as text and
 * can be set either from a ready-made string or from a LocalDateTime.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaximoWorkOrder {

    private String workOrderNumber;
    private String assetNumber;
    private String location;
    private String workType;
    private String reportDate;
    private String description;
    private String siteId;
    private String reportedBy;
    private String workOrderSafety;
    private String workOrderPriority;
    private String status;
    private String statusIface;
    private DownTimeReport downTimeReport;
    private String departmentNumber;
    private String projectNumber;
    private String jobPlan;
    private String personGroup;

    /**
     * Declaring any setReportDate stops Lombok from generating one, so this overload supplies the
     * plain string setter itself.
     */
    public void setReportDate(String s) {
        reportDate = s;
    }

    public void setReportDate(LocalDateTime ldt) {
        // A LocalDateTime carries no offset or zone, so only date and time are written; noon, for
        // example, ends in T12:00:00, with no fraction because zero nanoseconds print nothing.
        reportDate = DateTimeFormatter.ISO_DATE_TIME.format(ldt);
    }

    /**
     * Takes all seventeen fields in declaration order; the report date must already be formatted
     * text, as no conversion happens here.
     */
    public MaximoWorkOrder(
            String workOrderNumber,
            String assetNumber,
            String location,
            String workType,
            String reportDate,
            String description,
            String siteId,
            String reportedBy,
            String workOrderSafety,
            String workOrderPriority,
            String status,
            String statusIface,
            DownTimeReport downTimeReport,
            String departmentNumber,
            String projectNumber,
            String jobPlan,
            String personGroup
    ) {
        this.workOrderNumber = workOrderNumber;
        this.assetNumber = assetNumber;
        this.location = location;
        this.workType = workType;
        this.reportDate = reportDate;
        this.description = description;
        this.siteId = siteId;
        this.reportedBy = reportedBy;
        this.workOrderSafety = workOrderSafety;
        this.workOrderPriority = workOrderPriority;
        this.status = status;
        this.statusIface = statusIface;
        this.downTimeReport = downTimeReport;
        this.departmentNumber = departmentNumber;
        this.projectNumber = projectNumber;
        this.jobPlan = jobPlan;
        this.personGroup = personGroup;
    }
}
