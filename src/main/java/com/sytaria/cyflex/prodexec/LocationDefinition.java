/*
 * JPA entity for one row of PRODEXEC.LOCATIONDEFINITION, a test-stand location named by site,
 * building, room and stand. The named queries list locations, count rows that share those four
 * values, and look up a location's id from them. LocationIdHandling resolves a location id with
 * findLocationId. ModelLocationMapSpecComponent loads allLocations and shows each row through
 * toString. Each string setter rejects a value longer than its column limit before storing it.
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

@Entity
@Table(name="LOCATIONDEFINITION", schema="PRODEXEC")
@NamedQueries({
	// All list queries sort by site, building, room, then stand. countOtherRecords differs from
	// countSameRecords only by excluding the row's own locationId, so editing a row never counts
	// itself as a duplicate. findLocationId is read with getSingleResult, so it relies on the four
	// values matching exactly one row.
	@NamedQuery(name="allLocations", query="SELECT v FROM LocationDefinition v ORDER BY v.siteName, v.building, v.room, v.stand"),
	@NamedQuery(name="populateLocationList", query="SELECT v.locationId, v.siteName FROM LocationDefinition v ORDER BY v.siteName, v.building, v.room, v.stand"),
	@NamedQuery(name="countSameRecords", query="SELECT count(v) FROM LocationDefinition v WHERE v.siteName = :site  AND v.building = :building  AND v.room = :room  AND v.stand = :stand"),
	@NamedQuery(name="countOtherRecords", query="SELECT count(v) FROM LocationDefinition v WHERE v.siteName = :site  AND v.building = :building  AND v.room = :room  AND v.stand = :stand AND v.locationId <> :locationId"),
	@NamedQuery(name="findLocationId", query="SELECT v.locationId FROM LocationDefinition v WHERE v.siteName = :site  AND v.building = :building  AND v.room = :room  AND v.stand = :stand"),
	@NamedQuery(name="countStandTypesInLocation", query="SELECT count(v) FROM LocationDefinition v WHERE v.standTypeId = :standTypeId")
})
public class LocationDefinition {
	// The id comes from the database sequence; allocationSize=1 makes each insert fetch exactly
	// one new value.
	@Column(name="LOCATIONID")
	@SequenceGenerator(name="LocationDefGen", sequenceName="PRODEXEC.BASELOCATIONDEF_LOCATIONID_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(generator="LocationDefGen")
	private Integer locationId;
	@Column(name="APPLICATIONID")
	private Integer applicationId;
	@Column(name="SITENAME")
	private String siteName;
	@Column(name="BUILDING")
	private String building;
	@Column(name="ROOM")
	private String room;
	@Column(name="STAND")
	private String stand;
	@Column(name="STANDTYPEID")
	private Integer standTypeId;

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}	
	public Integer getLocationId() {
		return locationId;
	}
	
	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}	
	public Integer getApplicationId() {
		return applicationId;
	}
	
	public void setSiteName(String siteName) {
		// A null value passes the check. With the limit of 10, "SITE123456" is stored and
		// "SITE1234567" (11 characters) throws, leaving the old value in place.
		if (siteName != null && siteName.length() > getSiteNameLength()) {
			throw new IllegalArgumentException("String value too long: SITENAME");
		}
		this.siteName = siteName;
	}	
	public String getSiteName() {
		return siteName;
	}
	// The limit is static, so it can be read without an instance; setSiteName checks against it.
	public static int getSiteNameLength() {
		return 10;
	}
	
	public void setBuilding(String building) {
		if (building != null && building.length() > getBuildingLength()) {
			throw new IllegalArgumentException("String value too long: BUILDING");
		}
		this.building = building;
	}	
	public String getBuilding() {
		return building;
	}
	public static int getBuildingLength() {
		return 10;
	}
	
	public void setRoom(String room) {
		if (room != null && room.length() > getRoomLength()) {
			throw new IllegalArgumentException("String value too long: ROOM");
		}
		this.room = room;
	}	
	public String getRoom() {
		return room;
	}
	public static int getRoomLength() {
		return 10;
	}
	
	public void setStand(String stand) {
		if (stand != null && stand.length() > getStandLength()) {
			throw new IllegalArgumentException("String value too long: STAND");
		}
		this.stand = stand;
	}	
	public String getStand() {
		return stand;
	}
	public static int getStandLength() {
		return 10;
	}
	
	public void setStandTypeId(Integer standTypeId) {
		this.standTypeId = standTypeId;
	}	
	public Integer getStandTypeId() {
		return standTypeId;
	}
	
	/*
	 * Concatenates the siteName, building, room, and stand, separated
	 * by " / ", for display in location lists.
	 */
	public String toString() {
		// A capacity of 50 fits the longest normal result: four 10-character parts plus three
		// 3-character separators is 49. A null part is appended as the text "null".
		StringBuilder sb = new StringBuilder(50);
		sb.append(siteName);
		sb.append(" / ");
		sb.append(building);
		sb.append(" / ");
		sb.append(room);
		sb.append(" / ");
		sb.append(stand);
		return sb.toString();
	}
	

}
