// Stand-in for Firebase Firestore (com.google.firebase.firestore.Query): equality filters and
// orderings over one collection of the in-process store, read with get().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    /** {field, normalized value} pairs, all of which must match. */
    private final List<Object[]> filters;
    /** {field, Direction} pairs, applied in order. */
    private final List<Object[]> orders;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, CustomClassMapper.normalize(value)});
        return new Query(firestore, path, more, orders);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(firestore, path, filters, more);
    }

    /**
     * The matching documents, ordered by the orderBy fields (a document lacking one is left out,
     * as with the service), then by document id.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.list(path).entrySet()) {
            if (matches(entry.getValue())) {
                String id = entry.getKey().substring(entry.getKey().lastIndexOf('/') + 1);
                found.add(new QueryDocumentSnapshot(id, entry.getValue()));
            }
        }
        final boolean idsDescending = !orders.isEmpty() && orders.get(orders.size() - 1)[1] == Direction.DESCENDING;
        Collections.sort(found, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (Object[] order : orders) {
                    int result = compareValues(a.data().get(order[0]), b.data().get(order[0]));
                    if (result != 0) {
                        return order[1] == Direction.DESCENDING ? -result : result;
                    }
                }
                int result = a.getId().compareTo(b.getId());
                return idsDescending ? -result : result;
            }
        });
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] order : orders) {
            if (!data.containsKey(order[0])) {
                return false;
            }
        }
        for (Object[] filter : filters) {
            if (!data.containsKey(filter[0])) {
                return false;
            }
            Object value = data.get(filter[0]);
            Object wanted = filter[1];
            if (rank(value) != rank(wanted) || compareValues(value, wanted) != 0
                    || (rank(value) > 4 && !value.equals(wanted))) {
                return false;
            }
        }
        return true;
    }

    /** Type order of the service: null, booleans, numbers, dates, strings, then the rest. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 1:
                return ((Boolean) a).compareTo((Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return ((Long) a).compareTo((Long) b);
                }
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                return ((String) a).compareTo((String) b);
            default:
                return 0;
        }
    }
}
