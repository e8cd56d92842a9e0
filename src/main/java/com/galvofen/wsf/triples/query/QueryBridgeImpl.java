/*
 * Turns triple queries into a single SQL select run through a Spring JdbcTemplate, and maps each
 * result row back to typed lexical values. run resolves the partition URI to its id and a negative
 * version to the partition's latest one. It then lets each transform rewrite the query, passing a
 * lookup that runs sub-queries at that same version, and finally calls select. select walks the
 * arcs to build FROM and WHERE: node adds joins and constraints, and matches turns one value into
 * a condition on hashed ids. Conditions and parameters accumulate together in Sql, so placeholder
 * order follows argument order.
 */
package com.galvofen.wsf.triples.query;

import com.galvofen.framework.triples.SubsetSpecification;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.store.IQueryBridge;
import com.ibm.tyto.locale.LocaleSupplier;
import com.ibm.tyto.query.model.LikeConstraint;
import com.ibm.tyto.query.model.NodeConstraint;
import com.ibm.tyto.query.model.OneOfConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.QueryNode;
import com.ibm.tyto.query.model.QueryTransform;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Runs {@link TripleQuery}s as one SQL select over the store's statements: one row of
 * <code>w_statement</code> per arc, restricted to the partition and to the statements asserted
 * at the arc's version, joined where nodes share a symbol. Values are bound as parameters and
 * found by their hash. Registered transforms rewrite each query first.
 * <p>
 * An exact URI matches in any position; a literal in the subject or predicate position is read
 * as a URI. An exact <code>xsd:string</code> or plain literal matches the string and plain
 * literals (of any language) with its lexical form; other literals match their datatype.
 */
public class QueryBridgeImpl implements IQueryBridge {

    /**
     * Its hashing is used for every URI looked up by hash, whether the partition, a subject, a
     * predicate or an object.
     */
    private static final ValueTypeProfile URI_PROFILE =
        ProfileRegistry.profileFor(TypedLexicalValue.XSD_ANY_URI);
    /**
     * The obj_type code of an object that refers to a URI. Equal object ids only name the same
     * value when their obj_type codes also agree.
     */
    private static final Integer URI_CODE = URI_PROFILE.getTypeCode();
    private static final Integer STRING_CODE =
        ProfileRegistry.profileFor(TypedLexicalValue.XSD_STRING).getTypeCode();
    private static final Integer PLAIN_CODE = ProfileRegistry.profileFor(null).getTypeCode();
    /**
     * Codes from this one upward mark plain literals. toValue reads this exact code as a plain
     * literal with no language, and each higher code as one whose language the locale supplier
     * gives.
     */
    private static final Integer FIRST_LOCALE_CODE =
        com.galvofen.wsf.triples.v70.beans.metadata.ProfileRegistry.FIRST_LOCALE_CODE;

    /**
     * Column names in w_statement. A Ref's position is one of these three, and only OBJECT makes
     * it an object reference.
     */
    private static final String SUBJECT = "subj_id";
    private static final String PREDICATE = "pred_id";
    private static final String OBJECT = "obj_id";

    private JdbcTemplate _jdbcTemplate;
    private LocaleSupplier _localeSupplier;
    /**
     * Iteration in run works on a snapshot, so a transform registered while a query runs does not
     * disturb that loop.
     */
    private final List<QueryTransform> _transforms = new CopyOnWriteArrayList<QueryTransform>();

    /**
     * @param query a {@link TripleQuery}, with its partition set
     * @return rows, each a List of TypedLexicalValue
     */
    public List find(long version, SubsetSpecification query) {
        // The partition comes from the query itself. Any version is passed to run unchanged, so a
        // negative one still means the latest.
        if (!(query instanceof TripleQuery)) {
            throw new IllegalArgumentException("Not a triple query: " + query);
        }
        List<List<TypedLexicalValue>> rows = new ArrayList<List<TypedLexicalValue>>();
        for (TypedLexicalValue[] row : run((TripleQuery) query, query.getPartition(), version)) {
            // Each array row is copied into its own ArrayList, so callers get lists they can
            // change.
            rows.add(new ArrayList<TypedLexicalValue>(Arrays.asList(row)));
        }
        return rows;
    }

    /**
     * Runs the query at its version (-1 for the current one) in the given partition.
     */
    public TripleResultSet find(TripleQuery query, CUri partition) {
        // The version comes from the query, so a negative value is resolved in run to the
        // partition's latest.
        return new TripleResultSet(run(query, partition, query.getVersion()));
    }

    public void registerTransform(QueryTransform transform) {
        _transforms.add(transform);
    }

    private List<TypedLexicalValue[]> run(TripleQuery query, CUri partition, long version) {
        // A partition whose URI has no row in w_uri can hold no statements, so the query returns
        // no rows instead of failing.
        final Integer partitionId = uriId(partition);
        if (null == partitionId) {
            return Collections.emptyList();
        }
        // The version is resolved once here, so the transforms' sub-queries and the final select
        // read the same snapshot.
        final long concrete = version < 0 ? currentVersion(partitionId) : version;
        QueryTransform.Lookup lookup = new QueryTransform.Lookup() {
            public TripleResultSet run(TripleQuery sub) {
                // A sub-query with its own non-negative version keeps it; otherwise it runs at the
                // outer query's resolved version.
                long at = sub.getVersion() < 0 ? concrete : sub.getVersion();
                return new TripleResultSet(select(sub, partitionId, at));
            }
        };
        for (QueryTransform transform : _transforms) {
            // The transform's return value is not used. Only what it changes on the query object
            // itself reaches the select below.
            transform.transform(query, lookup);
        }
        return select(query, partitionId, concrete);
    }

    private Integer uriId(CUri uri) {
        List ids = _jdbcTemplate.queryForList("SELECT id FROM w_uri WHERE hash = ?",
            new Object[] {URI_PROFILE.toHashed(uri.toString())}, Integer.class);
        return ids.isEmpty() ? null : (Integer) ids.get(0);
    }

    private long currentVersion(Integer partitionId) {
        Number max = (Number) _jdbcTemplate.queryForObject(
            "SELECT MAX(id) FROM w_dbversion WHERE partition_id = ?", new Object[] {partitionId},
            Integer.class);
        // A partition with no w_dbversion rows gives a null maximum, which counts as version 0.
        return null == max ? 0 : max.longValue();
    }

    @SuppressWarnings("unchecked")
    private List<TypedLexicalValue[]> select(TripleQuery query, Integer partitionId, long version) {
        List<QueryArc> arcs = query.getArcs();
        // Without arcs there is nothing to put in FROM, and without results there is nothing to
        // put in SELECT.
        if (arcs.isEmpty() || query.getResults().isEmpty()) {
            throw new IllegalArgumentException("A query needs arcs and results: " + query);
        }
        Sql where = new Sql(" AND ");
        StringBuffer from = new StringBuffer();
        // Maps each symbol to its first position. Later positions with the same symbol are joined
        // to that one in node.
        Map<String, Ref> bound = new HashMap<String, Ref>();
        for (int i = 0; i < arcs.size(); i++) {
            QueryArc arc = arcs.get(i);
            String alias = "a" + i;
            // For example, three arcs give "w_statement a0, w_statement a1, w_statement a2", one
            // statement row per arc.
            from.append(0 == i ? "" : ", ").append("w_statement ").append(alias);
            // An arc pinned to its own version ignores the query version.
            long at = QueryArc.QUERY_VERSION == arc.getEffectiveAt() ? version
                : arc.getEffectiveAt();
            where.and(alias + ".partition_id = ?", partitionId);
            where.and(alias + ".version_from <= ? AND " + alias + ".version_to > ?",
                Long.valueOf(at), Long.valueOf(at));
            // This keeps only statements that are still asserted after the given version.
            if (null != arc.getEndConstraint().getAfter()) {
                where.and(alias + ".version_to > ?", arc.getEndConstraint().getAfter());
            }
            node(where, bound, arc.getSubject(), new Ref(alias, SUBJECT));
            node(where, bound, arc.getPredicate(), new Ref(alias, PREDICATE));
            node(where, bound, arc.getObject(), new Ref(alias, OBJECT));
        }
        StringBuffer columns = new StringBuffer();
        final List<Ref> refs = new ArrayList<Ref>();
        for (String symbol : query.getResults()) {
            Ref ref = bound.get(symbol);
            if (null == ref) {
                throw new IllegalArgumentException("The result " + symbol
                    + " is in no arc of " + query);
            }
            refs.add(ref);
            columns.append(columns.length() == 0 ? "" : ", ");
            // An object result takes three columns: its type code, its text looked up as a URI,
            // and its text looked up as a literal. A subject or predicate result takes just the
            // URI text. mapRow reads the columns in this same layout.
            if (ref.isObject()) {
                columns.append(ref.alias).append(".obj_type, ").append(uriText(ref)).append(", ")
                    .append("(SELECT l.small FROM w_literal l WHERE l.id = ").append(ref.column())
                    .append(')');
            } else {
                columns.append(uriText(ref));
            }
        }
        // Only the WHERE part holds placeholders, so the arguments of where line up with the SQL
        // as built.
        String sql = "SELECT " + columns + " FROM " + from + " WHERE " + where.text;
        return _jdbcTemplate.query(sql, where.args.toArray(), new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                TypedLexicalValue[] row = new TypedLexicalValue[refs.size()];
                // The column index moves forward by three for each object result and by one for
                // any other. For results ?s and ?o, ?s reads column 1 and ?o reads columns 2 to 4.
                int column = 1;
                for (int i = 0; i < row.length; i++) {
                    if (refs.get(i).isObject()) {
                        Integer code = Integer.valueOf(rs.getInt(column++));
                        String uri = rs.getString(column++);
                        String literal = rs.getString(column++);
                        // The type code decides which text is used: the URI text for a URI object,
                        // the literal text otherwise. The other subselect's value is ignored.
                        row[i] = toValue(code, URI_CODE.equals(code) ? uri : literal);
                    } else {
                        // Subject and predicate positions only hold URIs, so they are always
                        // returned as xsd:anyURI values.
                        row[i] = TypedLexicalValue.createTyped(TypedLexicalValue.XSD_ANY_URI,
                            rs.getString(column++));
                    }
                }
                return row;
            }
        });
    }

    private void node(Sql where, Map<String, Ref> bound, QueryNode node, Ref ref) {
        String symbol = node.getSymbol();
        // An unnamed node is never joined to anything; only its own constraints apply.
        Ref first = null == symbol ? null : bound.get(symbol);
        if (null == first) {
            if (null != symbol) {
                bound.put(symbol, ref);
            }
        } else if (first.isObject() && ref.isObject()) {
            where.and(first.column() + " = " + ref.column() + " AND " + first.alias
                + ".obj_type = " + ref.alias + ".obj_type");
        } else if (first.isObject() || ref.isObject()) {
            // Subjects and predicates hold URI ids only, so the object side must have the URI type
            // code and the same id.
            Ref object = first.isObject() ? first : ref;
            Ref uri = first.isObject() ? ref : first;
            where.and(object.alias + ".obj_type = ? AND " + object.column() + " = "
                + uri.column(), URI_CODE);
        } else {
            where.and(first.column() + " = " + ref.column());
        }
        if (null != node.getExact()) {
            matches(where, ref, node.getExact());
        }
        NodeConstraint constraint = node.getConstraint();
        if (constraint instanceof OneOfConstraint) {
            Sql any = new Sql(" OR ");
            for (TypedLexicalValue value : ((OneOfConstraint) constraint).getValues()) {
                // Each value becomes one parenthesised alternative, joined by OR and then added to
                // where as a single condition.
                matches(any, ref, value);
            }
            where.and(any.text.length() == 0 ? "1 = 0" : any.text.toString(), any.args.toArray());
        } else if (constraint instanceof LikeConstraint) {
            // For an object, the text compared is the URI text when obj_type is the URI code and
            // the literal text otherwise. Both sides are lowered, so the match ignores case.
            String text = ref.isObject() ? "CASE WHEN " + ref.alias + ".obj_type = ? THEN "
                + uriText(ref) + " ELSE (SELECT l.small FROM w_literal l WHERE l.id = "
                + ref.column() + ") END" : uriText(ref);
            List<Object> args = new ArrayList<Object>();
            if (ref.isObject()) {
                // The URI code is bound before the pattern because its placeholder comes first in
                // the CASE expression.
                args.add(URI_CODE);
            }
            args.add(((LikeConstraint) constraint).getPattern());
            where.and("LOWER(" + text + ") LIKE LOWER(CAST(? AS VARCHAR(32672)))",
                args.toArray());
        } else if (null != constraint) {
            // Only exact values, one-of lists and like patterns are turned into SQL; any other
            // constraint type is rejected.
            throw new IllegalArgumentException("Unknown constraint " + constraint);
        }
    }

    /**
     * Adds the condition that the node holds the value.
     */
    private static void matches(Sql where, Ref ref, TypedLexicalValue value) {
        String lexical = value.getLexicalForm();
        String uriId = "(SELECT u.id FROM w_uri u WHERE u.hash = ?)";
        String literalId = "(SELECT l.id FROM w_literal l WHERE l.hash = ?)";
        String type = value.getType();
        // In the subject or predicate position, the lexical form is hashed as a URI whatever the
        // value's type.
        if (!ref.isObject()) {
            where.and(ref.column() + " = " + uriId, URI_PROFILE.toHashed(lexical));
        } else if (TypedLexicalValue.XSD_ANY_URI.equals(type)) {
            where.and(ref.alias + ".obj_type = ? AND " + ref.column() + " = " + uriId, URI_CODE,
                URI_PROFILE.toHashed(lexical));
        } else {
            // A literal is hashed from its Java value through the profile of its type, and
            // w_literal is searched by that hash.
            ValueTypeProfile profile = ProfileRegistry.profileFor(type);
            Object hash = profile.toHashed(profile.asJavaValue(value));
            // A string or plain value accepts the string code, the plain code and every locale
            // code at or above the first. So "abc" matches it as xsd:string, as plain, or in any
            // language, as long as the literal with that hash is referenced.
            if (null == type || TypedLexicalValue.XSD_STRING.equals(type)) {
                where.and("(" + ref.alias + ".obj_type IN (?, ?) OR " + ref.alias
                    + ".obj_type >= ?) AND " + ref.column() + " = " + literalId, STRING_CODE,
                    PLAIN_CODE, FIRST_LOCALE_CODE, hash);
            } else {
                where.and(ref.alias + ".obj_type = ? AND " + ref.column() + " = " + literalId,
                    profile.getTypeCode(), hash);
            }
        }
    }

    /**
     * This is a correlated subselect on the position's id. For an object that holds a literal, its
     * value is discarded in mapRow.
     */
    private static String uriText(Ref ref) {
        return "(SELECT u.uri FROM w_uri u WHERE u.id = " + ref.column() + ")";
    }

    private TypedLexicalValue toValue(Integer code, String lexical) {
        if (code.intValue() >= FIRST_LOCALE_CODE.intValue()) {
            String language = FIRST_LOCALE_CODE.equals(code)
                ? null : _localeSupplier.getLanguage(code);
            return TypedLexicalValue.createPlain(lexical, language);
        }
        // Codes below the first locale code map to a datatype through the registry; a code the
        // registry does not know is a state error.
        ValueTypeProfile profile = ProfileRegistry.profileForCode(code);
        if (null == profile) {
            throw new IllegalStateException("Unknown type code " + code);
        }
        return TypedLexicalValue.createTyped(profile.getXsdType(), lexical);
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    public void setLocaleSupplier(LocaleSupplier localeSupplier) {
        _localeSupplier = localeSupplier;
    }

    /**
     * Wires transforms beside those registered later.
     */
    public void setTransforms(List<QueryTransform> transforms) {
        // The wired transforms are appended to the same list that registerTransform fills.
        // Transforms run in the order they were added.
        _transforms.addAll(transforms);
    }

    /**
     * A position of a node: the column of one arc's statement row.
     */
    private static final class Ref {

        final String alias;
        final String position;

        Ref(String alias, String position) {
            this.alias = alias;
            this.position = position;
        }

        boolean isObject() {
            return OBJECT.equals(position);
        }

        String column() {
            return alias + "." + position;
        }
    }

    /**
     * Conditions joined by AND or by OR, with their parameters in order.
     */
    private static final class Sql {

        final String joiner;
        final StringBuffer text = new StringBuffer();
        final List<Object> args = new ArrayList<Object>();

        Sql(String joiner) {
            this.joiner = joiner;
        }

        void and(String condition, Object... values) {
            text.append(text.length() == 0 ? "(" : joiner + "(").append(condition).append(')');
            args.addAll(Arrays.asList(values));
        }
    }
}
