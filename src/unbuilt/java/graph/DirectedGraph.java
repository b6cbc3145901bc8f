/*
 * Stores a directed graph as a map from each node to its outgoing edge list, with lists taken from
 * and returned to a pool. Nodes must exist before edges join them. topologicalSort runs a
 * depth-first visit from every node, placing each node after all nodes it points to and throwing
 * on a cycle. result and visited are shared scratch state reused by every sort.
 */
package graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import collection.IndexedArrayMap;

import pool.ObjectPool;
import pool.SimpleObjectPool;

public final class DirectedGraph<T> {
    public final ObjectPool<ArrayList<T>> listPool = new SimpleObjectPool<>(10);

    /**
     * A null value means the node has no outgoing edges yet; addEdge creates the list on first
     * use.
     */
    public final IndexedArrayMap<T, ArrayList<T>> adjacency = new IndexedArrayMap<>();

    // Used as a temporary data-structure during topological sort
    public final ArrayList<T> result = new ArrayList<>();
    public final HashSet<T> visited = new HashSet<>();

    public void addNode(T value) {
        // Re-adding a node is ignored and keeps its edges.
        if (adjacency.containsKey(value)) {
            return;
        }
        adjacency.put(value, null);
    }

    public boolean containsNode(T value) {
        return adjacency.containsKey(value);
    }

    public void addEdge(T from, T to) {
        if (!adjacency.containsKey(from) || !adjacency.containsKey(to)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }

        ArrayList<T> outgoingEdges = adjacency.get(from);
        if (outgoingEdges == null) {
            outgoingEdges = obtainList();
            adjacency.put(from, outgoingEdges);
        }

        // Duplicate edges are not filtered, so adding a→b twice stores b twice.
        outgoingEdges.add(to);
    }

    public void clear() {
        int size = adjacency.size();
        // Edge lists go back to the pool before the map is emptied.
        for (int i = 0; i < size; i++) {
            ArrayList<T> value = adjacency.valueAt(i);
            if (value != null) {
                recycleList(value);
            }
        }
        adjacency.clear();
    }

    /**
     * Recursive depth-first visit that appends a node after all nodes reachable from it.
     */
    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visited) {
        if (sorted.contains(node)) {
            // Skip nodes we already visited
            return;
        }
        // A node that is visited but not yet sorted lies on the current path, so meeting it means
        // a cycle: with a→b and b→a, visiting a reaches b, then a again, and throws.
        if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(node);
        ArrayList<T> outgoingEdges = adjacency.get(node);

        if (outgoingEdges != null) {
            int size = outgoingEdges.size();
            for (int i = 0; i < size; i++) {
                visit(outgoingEdges.get(i), sorted, visited);
            }
        }
        visited.remove(node);
        // Appending after the recursion places each node after its targets: for a single edge a→b
        // the result is [b, a] whichever node is visited first.
        sorted.add(node);
    }

    public final ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        // An empty pool yields a fresh list.
        if (list == null) {
            return new ArrayList<>();
        }

        return list;
    }

    // Returns the nodes that have an edge to the given node, or null if there are none.
    public List<T> getPredecessors(T node) {
        int size = adjacency.size();
        List<T> predecessors = null;
        for (int index = 0; index < size; index++) {
            ArrayList<T> edge = adjacency.valueAt(index);
            // When no node points to the given node, null is returned rather than an empty list.
            if (edge != null && edge.contains(node)) {
                if (predecessors == null) {
                    predecessors = new ArrayList<>();
                }
                predecessors.add(adjacency.keyAt(index));
            }
        }
        return predecessors;
    }

    // Returns all nodes in topological order; the returned list is reused between calls.
    public ArrayList<T> topologicalSort() {
        // The same list is cleared and returned on each call, so callers must copy it before
        // sorting again.
        result.clear();
        visited.clear();

        int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            visit(adjacency.keyAt(i), result, visited);
        }

        return result;
    }

    public boolean hasPredecessors(T node) {
        int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> edges = adjacency.valueAt(i);
            if (edges != null && edges.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public final void recycleList(ArrayList<T> list) {
        list.clear();
        listPool.release(list);
    }

    /** Returns a list of outgoing edges for this node.  */
    public List<T> getEdges(T node) {
        // Returns the stored list itself, or null for a node with no edges.
        return adjacency.get(node);
    }
}
