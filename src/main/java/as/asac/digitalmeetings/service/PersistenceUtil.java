/*
 * Runs the module's SQL on connections from DataAccess, one connection per call, binding
 * parameters by position. Reads go through find, which hands each row to a RowMapper; fetch, the
 * paged find and get build on it, while update runs inserts, updates and deletes. Every
 * SQLException is rethrown as an unchecked SystemException, and new primary keys come from the
 * portal counter.
 */
package as.asac.digitalmeetings.service;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the module's tables in the portal's database.
 */
class PersistenceUtil {

	/**
	 * Reads every matching row and returns the first, or null when there is none.
	 */
	public static <T> T fetch(RowMapper<T> rowMapper, String sql, Object... params) {
		List<T> list = find(rowMapper, sql, params);

		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * try-with-resources closes the result set, statement and connection in that order, also when
	 * a mapper throws.
	 */
	public static <T> List<T> find(RowMapper<T> rowMapper, String sql, Object... params) {
		try (Connection connection = DataAccess.getConnection();
			PreparedStatement preparedStatement = _prepare(connection, sql, params);
			ResultSet resultSet = preparedStatement.executeQuery()) {

			List<T> list = new ArrayList<>();

			while (resultSet.next()) {
				list.add(rowMapper.map(resultSet));
			}

			return list;
		}
		catch (SQLException sqlException) {
			throw new SystemException(sqlException);
		}
	}

	/**
	 * Sorting and paging happen in memory after every row is read; with a null comparator the
	 * order by of the SQL decides the order.
	 */
	public static <T> List<T> find(
		int start, int end, OrderByComparator<T> orderByComparator,
		RowMapper<T> rowMapper, String sql, Object... params) {

		List<T> list = find(rowMapper, sql, params);

		if (orderByComparator != null) {
			list = ListUtil.sort(list, orderByComparator);
		}

		return ListUtil.subList(list, start, end);
	}

	/**
	 * The model read by its primary key, or a NoSuchModelException when there is none.
	 */
	public static <T> T get(T model, Class<?> modelClass, long primaryKey)
		throws NoSuchModelException {

		if (model == null) {
			throw new NoSuchModelException(
				"No " + modelClass.getSimpleName() +
					" exists with the primary key " + primaryKey);
		}

		return model;
	}

	/**
	 * The counter name is the class's full name, so each model class draws from a sequence of its
	 * own.
	 */
	public static long increment(Class<?> clazz) {
		return CounterLocalServiceUtil.increment(clazz.getName());
	}

	/**
	 * Each statement runs on its own connection, so this class binds no two calls together.
	 */
	public static void update(String sql, Object... params) {
		try (Connection connection = DataAccess.getConnection();
			PreparedStatement preparedStatement = _prepare(connection, sql, params)) {

			preparedStatement.executeUpdate();
		}
		catch (SQLException sqlException) {
			throw new SystemException(sqlException);
		}
	}

	/**
	 * A mapper reads the row the result set is on and must not move the cursor, since find calls
	 * next itself.
	 */
	public interface RowMapper<T> {

		public T map(ResultSet resultSet) throws SQLException;

	}

	private static PreparedStatement _prepare(
			Connection connection, String sql, Object... params)
		throws SQLException {

		PreparedStatement preparedStatement = connection.prepareStatement(sql);

		// JDBC parameter indexes start at 1, hence i + 1.
		for (int i = 0; i < params.length; i++) {
			Object param = params[i];

			// A java.util.Date is sent as a Timestamp with the same milliseconds, so date columns
			// keep the time of day; other values go to setObject unchanged.
			if (param instanceof Date) {
				param = new Timestamp(((Date)param).getTime());
			}

			preparedStatement.setObject(i + 1, param);
		}

		return preparedStatement;
	}

}
