/*
 * Holds one work order as a mutable bean that Jackson reads from and writes to JSON, with Lombok
 * supplying accessors, equality and a no-argument constructor. Objects are built empty and filled
 * by setters, or all at once through the constructor, whose parameter names are bound for
 * deserialization. The report date is kept as text, given either ready-made or as a LocalDateTime
 * formatted on entry.
 */
package com.sytaria.cyflex.cui.msu.maximo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Null fields are left out of the serialized JSON, so unset values produce no keys rather than
 * explicit nulls.
 */
@Data
@NoArgsConstructor
@JsonSerialize( include= JsonSerialize.Inclusion.NON_NULL)
public class MaximoWorkOrder {
    private String workOrderNumber;			// work order #

    private String assetNumber;                    // asset
    private String location;                       // location

    private String workType;

    private String reportDate;

    private String description;               // WO description
    private String siteId;                   // site id
    private String reportedBy;
    private String workOrderSafety;
    private String workOrderPriority;
    private String status;
    private String statusIface;
    private DownTimeReport downTimeReport;
    private String departmentNumber;			// department #
    private String projectNumber;				// project #
    private String jobPlan;					// job plan
    private String personGroup;


    /**
     * Written out because Lombok skips generating a setter when any method of that name exists,
     * and the LocalDateTime overload below would otherwise suppress this String setter.
     */
    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    // stores the date as ISO date-time text
    public void setReportDate(LocalDateTime ldt) {
        // A LocalDateTime has no offset or zone, so the text carries date and time only.
        this.reportDate = DateTimeFormatter.ISO_DATE_TIME.format(ldt);
    }

    /**
     * The names must stay in parameter order; swapping two would bind JSON values to the wrong
     * fields.
     */
    @ConstructorProperties({"workOrderNumber","assetNumber","location","workType",
            "reportDate", "description","siteId","reportedBy","workOrderSafety",
            "workOrderPriority","status","statusIface","downTimeReport","departmentNumber",
            "projectNumber","jobPlan","personGroup"})
    public MaximoWorkOrder(String workOrderNumber,String assetNumber,String location,String workType,String reportDate,String description,
                           String siteId,String reportedBy,String workOrderSafety,String workOrderPriority,String status,
                           String statusIface,DownTimeReport downTimeReport,String departmentNumber,String projectNumber,
                           String jobPlan,String personGroup) {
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
        this.downTimeReport=downTimeReport;
        this.departmentNumber = departmentNumber;
        this.projectNumber = projectNumber;
        this.jobPlan = jobPlan;
        this.personGroup = personGroup;

    }
}
