package stubs.tracetree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Oracle package TRACETREE.TRACE_TREE (the tree stored procedures of the trace
 * tree, part 039), as H2 Java procedures; stubs/sql/tracetree.sql maps them to aliases.
 * Written from the callers in TTLib, CommonTreeModel, PopupActions and AdminAppClone.
 * <p>
 * A tree is kept in NODES as first-child / next-sibling links; the active tree of an application
 * starts at its node with ROOT_NODE 'Y'. The finders leave their result in SESSION_NODES (a view
 * of the calling session's rows). The history forms never change a node row: they write new
 * copies of the changed node and of every node on its path to the root, mark the old root 'S'
 * and list each replaced node id with its new id in SESSION_UPDATED_NODES. The _no_hist forms
 * change the rows in place.
 */
public class TraceTreeProcedures {

    /** One NODES row. */
    static final class NodeRow {
        int id;
        int oid;
        Integer firstChild;
        Integer sibling;
        String rootNode;
        String comments;
        Timestamp created;
    }

    // ------------------------------------------------------------------ finders

    public static void findNodeForInstanceName(Connection c, int app, int baseNodeId, String name) throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        Map<Integer, String> names = loadNames(c, app);
        List<NodeRow> found = new ArrayList<>();
        for (NodeRow n : subtree(nodes, baseNodeId))
            if (name != null && name.equals(names.get(n.oid)))
                found.add(n);
        saveSession(c, app, found);
    }

    public static void findNodeForOid(Connection c, int app, int baseNodeId, int oid) throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        List<NodeRow> found = new ArrayList<>();
        for (NodeRow n : subtree(nodes, baseNodeId))
            if (n.oid == oid)
                found.add(n);
        saveSession(c, app, found);
    }

    public static void findChildNode(Connection c, int app, int parentNodeId, String name) throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        Map<Integer, String> names = loadNames(c, app);
        List<NodeRow> found = new ArrayList<>();
        for (NodeRow n : children(nodes, parentNodeId))
            if (name != null && name.equals(names.get(n.oid)))
                found.add(n);
        saveSession(c, app, found);
    }

    public static void populateTree(Connection c, int app, int nodeId) throws SQLException {
        saveSession(c, app, subtree(loadNodes(c, app), nodeId));
    }

    public static void populateNodesChildren(Connection c, int app, int parentNodeId) throws SQLException {
        saveSession(c, app, children(loadNodes(c, app), parentNodeId));
    }

    /** The node, then each node linking to the one before (earlier siblings, parent, ...) up to the root. */
    public static void savePathToRoot(Connection c, int app, int nodeId) throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        Map<Integer, Integer> referrers = referrers(nodes, activeRoot(nodes));
        List<NodeRow> path = new ArrayList<>();
        for (Integer id = nodeId; id != null && nodes.containsKey(id); id = referrers.get(id))
            path.add(nodes.get(id));
        saveSession(c, app, path);
    }

    /** 1 when nodeId is a child of parentNodeId (used by the named query findChildrenNodes). */
    public static int isChildNode(Connection c, int app, int parentNodeId, int nodeId) throws SQLException {
        for (NodeRow n : children(loadNodes(c, app), parentNodeId))
            if (n.id == nodeId)
                return 1;
        return 0;
    }

    // ------------------------------------------------------------------ changes with history

    public static void insertNode(Connection c, int app, int parentNodeId, int oid, Timestamp date) throws SQLException {
        insertNode(c, app, parentNodeId, oid, date, null);
    }

    /** Adds a node for oid (heading the sibling chain) under the parent; firstChild links an already written subtree. */
    public static void insertNode(Connection c, int app, int parentNodeId, int oid, Timestamp date, Integer firstChild)
            throws SQLException {
        History h = new History(c, app, date);
        NodeRow parent = h.nodes.get(parentNodeId);
        NodeRow node = h.write(newNode(oid, firstChild, parent.firstChild, date));
        NodeRow newParent = copy(parent, date);
        newParent.firstChild = node.id;
        h.replace(parent, newParent);
        h.finish();
    }

    /** Replaces the instance the node shows (an edit with history). */
    public static void changeNode(Connection c, int app, int nodeId, int oid, Timestamp date) throws SQLException {
        History h = new History(c, app, date);
        NodeRow old = h.nodes.get(nodeId);
        NodeRow changed = copy(old, date);
        changed.oid = oid;
        h.replace(old, changed);
        h.finish();
    }

    public static void deleteNode(Connection c, int app, int nodeId) throws SQLException {
        History h = new History(c, app, null);
        h.unlink(h.nodes.get(nodeId));
        h.finish();
    }

    public static void moveNode(Connection c, int app, int sourceNodeId, int targetNodeId) throws SQLException {
        History h = new History(c, app, null);
        NodeRow source = h.nodes.get(sourceNodeId);
        h.unlink(source);
        h.reload();
        NodeRow target = h.nodes.get(h.current(targetNodeId));
        NodeRow moved = copy(source, h.date);
        moved.sibling = target.firstChild;
        h.write(moved);
        h.map(source.id, moved.id);
        NodeRow newTarget = copy(target, h.date);
        newTarget.firstChild = moved.id;
        h.replace(target, newTarget);
        h.finish();
    }

    // ------------------------------------------------------------------ changes without history

    public static void insertNodeNoHist(Connection c, int app, int parentNodeId, int oid, Timestamp date) throws SQLException {
        insertNodeNoHist(c, app, parentNodeId, oid, date, null);
    }

    public static void insertNodeNoHist(Connection c, int app, int parentNodeId, int oid, Timestamp date, Integer firstChild)
            throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        NodeRow parent = nodes.get(parentNodeId);
        NodeRow node = newNode(oid, firstChild, parent.firstChild, date);
        insert(c, app, node);
        parent.firstChild = node.id;
        update(c, app, parent);
    }

    public static void deleteNodeNoHist(Connection c, int app, int nodeId) throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        NodeRow node = nodes.get(nodeId);
        unlinkInPlace(c, app, nodes, node);
        node.sibling = null;
        for (NodeRow n : subtree(nodes, node.id))
            execute(c, "DELETE FROM TRACETREE.NODES_T WHERE APPLICATION_ID = ? AND NODE_ID = ?", app, n.id);
    }

    public static void moveNodeNoHist(Connection c, int app, int sourceNodeId, int targetNodeId) throws SQLException {
        Map<Integer, NodeRow> nodes = loadNodes(c, app);
        NodeRow source = nodes.get(sourceNodeId);
        unlinkInPlace(c, app, nodes, source);
        NodeRow target = nodes.get(targetNodeId);
        source.sibling = target.firstChild;
        update(c, app, source);
        target.firstChild = source.id;
        update(c, app, target);
    }

    private static void unlinkInPlace(Connection c, int app, Map<Integer, NodeRow> nodes, NodeRow node) throws SQLException {
        Integer refId = referrers(nodes, activeRoot(nodes)).get(node.id);
        if (refId == null)
            throw new SQLException("Node " + node.id + " is not in the active tree of application " + app);
        NodeRow ref = nodes.get(refId);
        if (ref.firstChild != null && ref.firstChild == node.id)
            ref.firstChild = node.sibling;
        else
            ref.sibling = node.sibling;
        update(c, app, ref);
    }

    // ------------------------------------------------------------------ history bookkeeping

    /** Writes path copies and keeps the old-to-new node id list of one operation. */
    private static final class History {
        final Connection c;
        final int app;
        final Timestamp date;
        Map<Integer, NodeRow> nodes;
        Map<Integer, Integer> referrers;
        final LinkedHashMap<Integer, Integer> mappings = new LinkedHashMap<>();

        History(Connection c, int app, Timestamp date) throws SQLException {
            this.c = c;
            this.app = app;
            this.date = date != null ? date : new Timestamp(System.currentTimeMillis());
            reload();
        }

        void reload() throws SQLException {
            nodes = loadNodes(c, app);
            referrers = referrers(nodes, activeRoot(nodes));
        }

        NodeRow write(NodeRow n) throws SQLException {
            insert(c, app, n);
            return n;
        }

        int current(int id) {
            Integer mapped = mappings.get(id);
            return mapped != null ? mapped : id;
        }

        void map(int oldId, int newId) {
            for (Map.Entry<Integer, Integer> e : mappings.entrySet())
                if (e.getValue() == oldId) {
                    e.setValue(newId);
                    return;
                }
            mappings.put(oldId, newId);
        }

        /** Takes the old node out of its sibling chain, copying the path above it. */
        void unlink(NodeRow node) throws SQLException {
            Integer refId = referrers.get(node.id);
            if (refId == null)
                throw new SQLException("Node " + node.id + " is not in the active tree of application " + app);
            NodeRow ref = nodes.get(refId);
            NodeRow newRef = copy(ref, date);
            if (ref.firstChild != null && ref.firstChild == node.id)
                newRef.firstChild = node.sibling;
            else
                newRef.sibling = node.sibling;
            replace(ref, newRef);
        }

        /** Puts the new copy where the old node was, copying every node above it up to a new root. */
        void replace(NodeRow old, NodeRow copy) throws SQLException {
            while (true) {
                if (copy.id == 0)
                    write(copy);
                map(old.id, copy.id);
                Integer refId = referrers.get(old.id);
                if (refId == null) {                      // old is the root
                    if (!"Y".equals(old.rootNode))
                        throw new SQLException("Node " + old.id + " is not in the active tree of application " + app);
                    copy.rootNode = "Y";
                    update(c, app, copy);
                    old.rootNode = "S";
                    update(c, app, old);
                    return;
                }
                NodeRow ref = nodes.get(refId);
                NodeRow newRef = copy(ref, date);
                if (ref.firstChild != null && ref.firstChild == old.id)
                    newRef.firstChild = copy.id;
                else
                    newRef.sibling = copy.id;
                old = ref;
                copy = newRef;
            }
        }

        void finish() throws SQLException {
            execute(c, "DELETE FROM TRACETREE.SESSION_UPDATED_NODES_DATA WHERE SESSION_ID = SESSION_ID()");
            for (Map.Entry<Integer, Integer> e : mappings.entrySet())
                execute(c, "INSERT INTO TRACETREE.SESSION_UPDATED_NODES_DATA (SESSION_ID, OLD_NODE_ID, NEW_NODE_ID) "
                        + "VALUES (SESSION_ID(), ?, ?)", e.getKey(), e.getValue());
        }
    }

    // ------------------------------------------------------------------ tree helpers

    private static NodeRow newNode(int oid, Integer firstChild, Integer sibling, Timestamp date) {
        NodeRow n = new NodeRow();
        n.oid = oid;
        n.firstChild = firstChild;
        n.sibling = sibling;
        n.rootNode = "N";
        n.created = date != null ? date : new Timestamp(System.currentTimeMillis());
        return n;
    }

    /** A copy without id; the id is drawn when it is written. */
    private static NodeRow copy(NodeRow from, Timestamp date) {
        NodeRow n = new NodeRow();
        n.oid = from.oid;
        n.firstChild = from.firstChild;
        n.sibling = from.sibling;
        n.rootNode = from.rootNode;
        n.comments = from.comments;
        n.created = date;
        return n;
    }

    static Integer activeRoot(Map<Integer, NodeRow> nodes) {
        for (NodeRow n : nodes.values())
            if ("Y".equals(n.rootNode))
                return n.id;
        return null;
    }

    /** The direct children of a node: its first child and that child's sibling chain. */
    static List<NodeRow> children(Map<Integer, NodeRow> nodes, int parentId) {
        List<NodeRow> list = new ArrayList<>();
        NodeRow parent = nodes.get(parentId);
        if (parent == null)
            return list;
        for (Integer id = parent.firstChild; id != null && nodes.containsKey(id); id = nodes.get(id).sibling)
            list.add(nodes.get(id));
        return list;
    }

    /** The node and all nodes below it, parents before children. */
    static List<NodeRow> subtree(Map<Integer, NodeRow> nodes, int nodeId) {
        List<NodeRow> list = new ArrayList<>();
        if (nodes.containsKey(nodeId))
            collect(nodes, nodes.get(nodeId), list);
        return list;
    }

    private static void collect(Map<Integer, NodeRow> nodes, NodeRow node, List<NodeRow> list) {
        list.add(node);
        for (NodeRow child : children(nodes, node.id))
            collect(nodes, child, list);
    }

    /** For every node of the tree under rootId, the node linking to it (as first child or as sibling). */
    static Map<Integer, Integer> referrers(Map<Integer, NodeRow> nodes, Integer rootId) {
        Map<Integer, Integer> map = new HashMap<>();
        if (rootId == null)
            return map;
        for (NodeRow n : subtree(nodes, rootId)) {
            if (n.firstChild != null)
                map.put(n.firstChild, n.id);
            if (n.sibling != null && n.id != rootId)
                map.put(n.sibling, n.id);
        }
        return map;
    }

    // ------------------------------------------------------------------ table access

    static Map<Integer, NodeRow> loadNodes(Connection c, int app) throws SQLException {
        Map<Integer, NodeRow> map = new HashMap<>();
        try (PreparedStatement ps = c.prepareStatement("SELECT NODE_ID, OID, FIRST_CHILD, SIBLING, ROOT_NODE, COMMENTS, "
                + "CREATION_DATE FROM TRACETREE.NODES_T WHERE APPLICATION_ID = ?")) {
            ps.setInt(1, app);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    NodeRow n = new NodeRow();
                    n.id = rs.getInt(1);
                    n.oid = rs.getInt(2);
                    n.firstChild = rs.getObject(3, Integer.class);
                    n.sibling = rs.getObject(4, Integer.class);
                    n.rootNode = rs.getString(5);
                    n.comments = rs.getString(6);
                    n.created = rs.getTimestamp(7);
                    map.put(n.id, n);
                }
            }
        }
        return map;
    }

    private static Map<Integer, String> loadNames(Connection c, int app) throws SQLException {
        Map<Integer, String> map = new HashMap<>();
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT OID, INSTANCE_NAME FROM TRACETREE.INSTANCES_T WHERE APPLICATION_ID = ?")) {
            ps.setInt(1, app);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    map.put(rs.getInt(1), rs.getString(2));
            }
        }
        return map;
    }

    /** Replaces the calling session's SESSION_NODES rows, keeping the list order. */
    private static void saveSession(Connection c, int app, List<NodeRow> list) throws SQLException {
        execute(c, "DELETE FROM TRACETREE.SESSION_NODES_DATA WHERE SESSION_ID = SESSION_ID()");
        for (NodeRow n : list)
            execute(c, "INSERT INTO TRACETREE.SESSION_NODES_DATA (SESSION_ID, APPLICATION_ID, NODE_ID, OID, CREATION_DATE, "
                    + "ROOT_NODE, COMMENTS, FIRST_CHILD, SIBLING) VALUES (SESSION_ID(), ?, ?, ?, ?, ?, ?, ?, ?)",
                    app, n.id, n.oid, n.created, n.rootNode, n.comments, n.firstChild, n.sibling);
    }

    private static void insert(Connection c, int app, NodeRow n) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT NEXT VALUE FOR TRACETREE.NODES_SEQ");
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            n.id = rs.getInt(1);
        }
        execute(c, "INSERT INTO TRACETREE.NODES_T (APPLICATION_ID, NODE_ID, OID, CREATION_DATE, ROOT_NODE, COMMENTS, "
                + "FIRST_CHILD, SIBLING) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                app, n.id, n.oid, n.created, n.rootNode, n.comments, n.firstChild, n.sibling);
    }

    private static void update(Connection c, int app, NodeRow n) throws SQLException {
        execute(c, "UPDATE TRACETREE.NODES_T SET OID = ?, ROOT_NODE = ?, FIRST_CHILD = ?, SIBLING = ? "
                + "WHERE APPLICATION_ID = ? AND NODE_ID = ?", n.oid, n.rootNode, n.firstChild, n.sibling, app, n.id);
    }

    private static void execute(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            ps.executeUpdate();
        }
    }
}
