/*
 * Wraps an ORMLite Dao for Dict rows keyed by String, with reads filtered by type, name or value
 * and single-row create, update and delete. Every method catches SQLException and logs it. On
 * failure, list queries return an empty list and single lookups return null, so callers never see
 * the exception. The DBHelper passed in supplies the DAO.
 */
package com.baidu.sale.dao;

import com.baidu.sale.beans.Dict;
import com.baidu.sale.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DictDao {
	
	private static final String TAG = "DictDao";

	private Dao<Dict, String> dictDao;
	
	
	public DictDao(DBHelper dbHelper) {
		try {
			dictDao = dbHelper.getDao(Dict.class);
			System.out.println("dictDao==null:"+(dictDao==null));
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
	}

	/**
	 * select All dicts.
	 */
	public List<Dict> getAll() {
		List<Dict> dictList = null;
		try {
			dictList = dictDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
			dictList = new ArrayList<Dict>();
		}
		return dictList;
	}

	public Dict getDictById(String id) {
		Dict dict = null;
		try {
			dict = dictDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
		return dict;
	}
	
	public List<Dict> getDictsByTypeAndName(String type,String name) {
		List<Dict> list = null;
		// Results are sorted ascending by VIEW_ORDER. The isNotNull("_ID") clause gives the later
		// and() calls a base condition to join, so a null or empty type or name just skips its
		// filter. Example: type "A" with name "" yields only rows whose TYPE_CODE is A.
		QueryBuilder<Dict, String> qb = dictDao.queryBuilder().orderBy(
				"VIEW_ORDER", true);
		Where<Dict, String> where;
		try {
			where = qb.where().isNotNull("_ID");
			if(type!=null&&!"".equals(type)){
				where.and().eq("TYPE_CODE", type);
			}
			if(name!=null&&!"".equals(name)){
				where.and().eq("_NAME", name);
			}
			list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
			list = new ArrayList<Dict>();
		}
		return list;
	}
	
	public Dict getDictByTypeAndCode(String type,String code) {
		Dict dict = null;
		try {
			// A null code is matched with isNull on _VALUE rather than eq. Either branch returns
			// only the first row by VIEW_ORDER, or null if none matches.
			if(code==null){
				PreparedQuery<Dict> preparedQuery = dictDao
						.queryBuilder()
						.orderBy("VIEW_ORDER", true)
						.where().eq("TYPE_CODE", type)
						.and().isNull("_VALUE")
						.prepare();
				dict = dictDao.queryForFirst(preparedQuery);
			}else{
				PreparedQuery<Dict> preparedQuery = dictDao
						.queryBuilder()
						.orderBy("VIEW_ORDER", true)
						.where().eq("TYPE_CODE", type)
						.and().eq("_VALUE", code)
						.prepare();
				dict = dictDao.queryForFirst(preparedQuery);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
		return dict;
	}
	
	/**
	 * Unlike getDictsByTypeAndName, this applies no ordering to the results.
	 */
	public List<Dict> getDictsByType(String type) {
		List<Dict> list = null;
		try {
			Where<Dict, String> where = dictDao.queryBuilder()
					.where();
			where.eq("TYPE_CODE", type);
			list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
			list = new ArrayList<Dict>();
		}
		return list;
	}

	public void saveDict(Dict dict) {
		try {
			dictDao.create(dict);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
	}

	public void updateDict(Dict dict) {
		try {
			dictDao.update(dict);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
	}

	public void deleteDict(Dict dict) {
		try {
			dictDao.delete(dict);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
	}

	public void deleteAll(){
		try {
			// Reads every row into memory and then deletes them as one collection; an empty table
			// gives an empty list to delete.
			dictDao.delete(dictDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
	}
}
