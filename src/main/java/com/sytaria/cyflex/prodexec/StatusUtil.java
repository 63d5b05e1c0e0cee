/*
 * A JPA entity mapped to PRODEXEC.STATUSUTIL that holds a status id, name and description. New ids
 * come from a database sequence, and the allStatus query returns every row ordered by id. The name
 * and description setters reject strings longer than the limits returned by the static length
 * getters.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

@Entity
@Table(name = "STATUSUTIL", schema="PRODEXEC")
@NamedQueries({
    @NamedQuery(
        name = "allStatus",
        query = "SELECT v FROM StatusUtil v ORDER BY v.statusId")
    }
)
public class StatusUtil implements Serializable {
    // An allocation size of 1 means each new id takes one value from
    // PRODEXEC.STATUSUTIL_STATUSID_SEQ, with no block reserved in memory.
    @Id
    @SequenceGenerator(
        name = "StatusUtilGen",
        sequenceName = "PRODEXEC.STATUSUTIL_STATUSID_SEQ",
        allocationSize = 1
    )
    @GeneratedValue(generator = "StatusUtilGen")
    @Column(name = "STATUSID")
    private Integer statusId;
    @Column(name = "STATUSNAME")
    private String statusName;
    @Column(name = "STATUSDESCRIPTION")
    private String statusdescription;

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusName(String statusName) {
        // Null passes, and a 20-character name is accepted while 21 characters throws.
        if (statusName != null && statusName.length() > getStatusNameLength())
            throw new IllegalArgumentException("String value too long: STATUSNAME");
        this.statusName = statusName;
    }

    public String getStatusName() {
        return statusName;
    }

    // The limit is static, so it can be read without an instance.
    public static int getStatusNameLength() {
        return 20;
    }

    public void setStatusdescription(String statusdescription) {
        // Null passes, and the limit is 100 characters, so 101 characters throws.
        if (statusdescription != null && statusdescription.length() > getStatusdescriptionLength())
            throw new IllegalArgumentException("String value too long: STATUSDESCRIPTION");
        this.statusdescription = statusdescription;
    }

    public String getStatusdescription() {
        return statusdescription;
    }

    public static int getStatusdescriptionLength() {
        return 100;
    }
}
