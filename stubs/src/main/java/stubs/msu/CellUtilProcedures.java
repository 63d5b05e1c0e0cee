package stubs.msu;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Stand-in for the Oracle stored procedure cellutil.apply_rules_2 of the MSU database, as an H2 Java
 * procedure (CREATE ALIAS in stubs/sql/cellutil.sql). Written from its callers (MSULib.insertStateChange):
 * turns a sub-state of an entity ON or OFF at a time (CHANGE: new priority of an active one), keeping the
 * transition history, the present sub-states and the present super-states with their highest priority
 * and critical path.
 */
public class CellUtilProcedures {

	public static void applyRules2(Connection c, String site, String entity, int superStateId, int subStateId,
			Timestamp time, String comments, String wwid, String state, double hourMeter, String priority) throws SQLException {
		if (priority == null || priority.trim().isEmpty()) {
			priority = single(c, "SELECT DEFAULT_PRIORITY FROM CELLUTIL.SUBSTATEDICTNRY WHERE SUBSTATEID = ?", subStateId);
		}
		Long transition = single(c, "SELECT SUBSTATETRANSITIONID FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA"
				+ " WHERE SITEID = ? AND ENTNAME = ? AND SUPERSTATEID = ? AND SUBSTATEID = ?", site, entity, superStateId, subStateId);
		// The top priority puts a state on the critical path.
		String critical = priority != null && priority.trim().equals("1") ? "Y" : "N";
		if ("ON".equalsIgnoreCase(state) || "CHANGE".equalsIgnoreCase(state)) {
			if (transition != null) {
				// Already active: only the priority changes.
				update(c, "UPDATE CELLUTIL.PRESENTSUBSTATESTATUSDATA SET PRIORITY = ?, CRITICAL_PATH = ? WHERE SUBSTATETRANSITIONID = ?",
						priority, critical, transition);
				update(c, "UPDATE CELLUTIL.SUBSTATETRANSITIONDATA SET PRIORITY = ?, CRITICAL_PATH = ? WHERE SUBSTATETRANSITIONID = ?",
						priority, critical, transition);
			} else if ("ON".equalsIgnoreCase(state)) {
				if ("Y".equals(single(c, "SELECT SUBSTATESEXCLUSIVE FROM CELLUTIL.SUPERSTATEDICTNRY WHERE SUPERSTATEID = ?", superStateId))) {
					// Exclusive sub-states: the others of this super-state end now.
					update(c, "UPDATE CELLUTIL.SUBSTATETRANSITIONDATA SET ENDTIME = ? WHERE SUBSTATETRANSITIONID IN (SELECT SUBSTATETRANSITIONID"
							+ " FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA WHERE SITEID = ? AND ENTNAME = ? AND SUPERSTATEID = ?)",
							time, site, entity, superStateId);
					update(c, "DELETE FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA WHERE SITEID = ? AND ENTNAME = ? AND SUPERSTATEID = ?",
							site, entity, superStateId);
				}
				Long id = single(c, "SELECT NEXT VALUE FOR CELLUTIL.SUBSTATETRANSITION_SEQ");
				update(c, "INSERT INTO CELLUTIL.SUBSTATETRANSITIONDATA (SUBSTATETRANSITIONID, SITEID, ENTNAME, SUPERSTATEID, SUBSTATEID,"
						+ " STARTTIME, COMMENTS, WWID, HOURMETER, PRIORITY, CRITICAL_PATH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						id, site, entity, superStateId, subStateId, time, comments, wwid, hourMeter, priority, critical);
				update(c, "INSERT INTO CELLUTIL.PRESENTSUBSTATESTATUSDATA VALUES (?, ?, ?, ?, ?, ?, ?)",
						site, entity, superStateId, subStateId, priority, critical, id);
			}
		} else if (transition != null) {
			update(c, "UPDATE CELLUTIL.SUBSTATETRANSITIONDATA SET ENDTIME = ? WHERE SUBSTATETRANSITIONID = ?", time, transition);
			update(c, "DELETE FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA WHERE SUBSTATETRANSITIONID = ?", transition);
			if ("Y".equals(single(c, "SELECT RUNNING FROM CELLUTIL.SUPERSTATEDICTNRY WHERE SUPERSTATEID = ?", superStateId))) {
				update(c, "UPDATE CELLUTIL.GLOBALENTITYDICTNRY SET LASTENDRUNDATE = ? WHERE SITEID = ? AND ENTITYNAME = ?", time, site, entity);
			}
		}
		// The super-state is present while any of its sub-states is.
		String highest = single(c, "SELECT MIN(PRIORITY) FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA WHERE SITEID = ? AND ENTNAME = ?"
				+ " AND SUPERSTATEID = ?", site, entity, superStateId);
		if (highest == null) {
			update(c, "DELETE FROM CELLUTIL.PRESENTSUPERSTATESTATUSDATA WHERE SITEID = ? AND ENTNAME = ? AND SUPERSTATEID = ?",
					site, entity, superStateId);
			return;
		}
		String path = single(c, "SELECT MAX(CRITICAL_PATH) FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA WHERE SITEID = ? AND ENTNAME = ?"
				+ " AND SUPERSTATEID = ?", site, entity, superStateId);
		if (update(c, "UPDATE CELLUTIL.PRESENTSUPERSTATESTATUSDATA SET HIGHEST_PRIORITY = ?, CRITICAL_PATH = ? WHERE SITEID = ?"
				+ " AND ENTNAME = ? AND SUPERSTATEID = ?", highest, path, site, entity, superStateId) == 0) {
			update(c, "INSERT INTO CELLUTIL.PRESENTSUPERSTATESTATUSDATA VALUES (?, ?, ?, ?, ?, ?)",
					site, entity, superStateId, highest, path, time);
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement s = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			s.setObject(i + 1, args[i]);
		}
		return s;
	}

	private static int update(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement s = prepare(c, sql, args)) {
			return s.executeUpdate();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T single(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement s = prepare(c, sql, args); ResultSet rs = s.executeQuery()) {
			if (!rs.next()) {
				return null;
			}
			Object o = rs.getObject(1);
			if (o instanceof Number && !(o instanceof Long)) {
				o = ((Number) o).longValue();
			}
			return (T) o;
		}
	}
}
