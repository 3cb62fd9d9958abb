package as.asac.digitalmeetings.model;

import com.liferay.portal.kernel.model.impl.BaseModelImpl;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;

import java.io.Serializable;

import java.util.Locale;
import java.util.Map;

/**
 * The members that BaseModel asks of every model of this module, keyed by a long primary key,
 * and its localized fields kept as localization XML, as Service Builder models keep them.
 */
public abstract class DigitalMeetingsBaseModel<T> extends BaseModelImpl<T> {

	public abstract long getPrimaryKey();

	public abstract void setPrimaryKey(long primaryKey);

	/**
	 * Nothing in the module copies its models.
	 */
	@Override
	public Object clone() {
		throw new UnsupportedOperationException();
	}

	@Override
	@SuppressWarnings("unchecked")
	public T cloneWithOriginalValues() {
		// clone always throws, so this throws UnsupportedOperationException too.
		return (T)clone();
	}

	@Override
	public int compareTo(T model) {
		// Orders by primary key alone. The argument must be one of this module's models, or the
		// cast throws ClassCastException.
		return Long.compare(
			getPrimaryKey(), ((DigitalMeetingsBaseModel<?>)model).getPrimaryKey());
	}

	@Override
	public Class<?> getModelClass() {
		return getClass();
	}

	@Override
	public String getModelClassName() {
		return getClass().getName();
	}

	@Override
	public Serializable getPrimaryKeyObj() {
		return getPrimaryKey();
	}

	@Override
	public boolean isEntityCacheEnabled() {
		return false;
	}

	@Override
	public boolean isFinderCacheEnabled() {
		return false;
	}

	@Override
	public void setPrimaryKeyObj(Serializable primaryKeyObj) {
		// Unboxes to long. A null key throws NullPointerException and any non-Long key throws
		// ClassCastException.
		setPrimaryKey((Long)primaryKeyObj);
	}

	@Override
	public String toString() {
		// For example, an Answer with key 7 prints as as.asac.digitalmeetings.model.Answer#7.
		return getModelClassName() + "#" + getPrimaryKey();
	}

	protected static String getLocalized(String xml, Locale locale) {
		return LocalizationUtil.getLocalization(
			xml, LocaleUtil.toLanguageId(locale));
	}

	protected static String updateLocalized(
		String xml, String key, Map<Locale, String> map) {

		return LocalizationUtil.updateLocalization(
			map, xml, key, LocaleUtil.toLanguageId(LocaleUtil.getSiteDefault()));
	}

}
