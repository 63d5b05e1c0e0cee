/*
 * Mutable holder for one work order's fields, all kept as text except a nested downtime report.
 * Lombok generates the accessors, equals, hashCode and toString, and Jackson leaves null fields
 * out of the JSON, so fields never set are simply absent. An instance is filled either through the
 * all-fields constructor or field by field after the no-argument one.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MaximoWorkOrder {
    String workOrderNumber;
    String assetNumber;
    String location;
    String workType;
    /**
     * Held as text, so it goes to JSON exactly as stored, whichever setter filled it.
     */
    String reportDate;
    String description;
    String siteId;
    String reportedBy;
    String workOrderSafety;
    String workOrderPriority;
    String status;
    String statusIface;
    DownTimeReport downTimeReport;
    String departmentNumber;
    String projectNumber;
    String jobPlan;
    String personGroup;

    /**
     * Written by hand because Lombok generates no setter named setReportDate once any method with
     * that name exists, so the plain String setter would be lost.
     */
    public void setReportDate(String reportDate) { this.reportDate = reportDate;}

    /**
     * The output has no zone or offset, and seconds are always printed, so 14:30 becomes 14:30:00;
     * a null argument throws from format.
     */
    public void setReportDate(LocalDateTime ldt) {
        reportDate = DateTimeFormatter.ISO_DATE_TIME.format(ldt);
    }

    /**
     * Parameters follow the field order, and most are Strings, so swapped arguments still compile.
     */
    public MaximoWorkOrder(String workOrderNumber, String assetNumber, String location, String workType,
                           String reportDate, String description, String siteId, String reportedBy,
                           String workOrderSafety, String workOrderPriority, String status, String statusIface,
                           DownTimeReport downTimeReport, String departmentNumber, String projectNumber,
                           String jobPlan, String personGroup) {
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
