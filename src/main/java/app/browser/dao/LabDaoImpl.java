package app.browser.dao;

import android.database.Cursor;

import com.melsarix.browser.free.video.downloader.entity.LabBean;

import d.x.c;
import d.x.k_2;
import d.x.n_2;
import d.x.o;
import d.x.r;

import d.z.a.f_2;

import f.a.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Database access for the {@code lab_info} table.
 */
public final class LabDaoImpl implements LabDao {
  /**
   * This instance is shared by all adapters and statements of this DAO.
   */
  public final k_2 __db;

  public final d.x.d_2<LabBean> __insertionAdapterOfLabBean;

  public final c<LabBean> __deletionAdapterOfLabBean;

  public final c<LabBean> __updateAdapterOfLabBean;

  public final r __preparedStmtOfDeleteAllLabs;

  public LabDaoImpl(k_2 __db) {
    this.__db = __db;
    // Here the id is the last column. nullif(?, 0) turns an id of 0 into NULL and leaves e.g. 3 as
    // 3. OR ABORT fails the statement on a constraint violation.
    this.__insertionAdapterOfLabBean = new d.x.d_2<LabBean>(__db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `lab_info` (`iconUrl`,`url`,`title`,`position`,`curPosition`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(f_2 stmt, LabBean value) {
        // Null strings are stored as SQL NULL and read back as null.
        if (value.getIconUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIconUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getCurPosition());
        stmt.bindLong(6, value.getId());
      }
    };
    // Rows are matched on id only; the bean's title, url and positions are ignored.
    this.__deletionAdapterOfLabBean = new c<LabBean>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `lab_info` WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, LabBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Parameters 6 and 7 both carry getId(), so the id keeps its value and a bean with an unknown
    // id changes no row.
    this.__updateAdapterOfLabBean = new c<LabBean>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `lab_info` SET `iconUrl` = ?,`url` = ?,`title` = ?,`position` = ?,`curPosition` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, LabBean value) {
        if (value.getIconUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIconUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getCurPosition());
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getId());
      }
    };
    // There is no WHERE clause, so every row of lab_info is removed.
    this.__preparedStmtOfDeleteAllLabs = new r(__db) {
      @Override
      public String d() {
        final String _query = "delete from lab_info";
        return _query;
      }
    };
  }

  @Override
  public void insertLab(final LabBean labBean) {
    __db.b();
    __db.c();
    // g() in finally runs whether or not the write throws. r() runs only after the write returns
    // normally.
    try {
      __updateAdapterOfLabBean.h(labBean);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public q_2<List<LabBean>> getAllLabs() {
    // Rows come back by ascending position; curPosition is read but plays no part in the order.
    final String _sql = "select * from lab_info ORDER BY position ASC";
    final n_2 _statement = n_2.d(_sql, 0);
    return o.a(new Callable<List<LabBean>>() {
      @Override
      public List<LabBean> call() throws Exception {
        final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIconUrl = d.x.u.b.b(_cursor, "iconUrl");
          final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
          final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
          final int _cursorIndexOfPosition = d.x.u.b.b(_cursor, "position");
          final int _cursorIndexOfCurPosition = d.x.u.b.b(_cursor, "curPosition");
          final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
          // Capacity is sized to the row count. An empty table gives an empty list, never null.
          final List<LabBean> _result = new ArrayList<LabBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LabBean _item;
            // LabBean is filled through setters, so every column, id included, is copied from the
            // row.
            _item = new LabBean();
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.setIconUrl(_tmpIconUrl);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final int _tmpCurPosition;
            _tmpCurPosition = _cursor.getInt(_cursorIndexOfCurPosition);
            _item.setCurPosition(_tmpCurPosition);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.g();
      }
    });
  }

  @Override
  public q_2<LabBean> getLabById(final int position) {
    final String _sql = "select * from lab_info where position=?";
    final n_2 _statement = n_2.d(_sql, 1);
    int _argIndex = 1;
    // The argument is matched against the position column and is bound as a long at call time.
    _statement.bindLong(_argIndex, position);
    return o.a(new Callable<LabBean>() {
      @Override
      public LabBean call() throws Exception {
        final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIconUrl = d.x.u.b.b(_cursor, "iconUrl");
          final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
          final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
          final int _cursorIndexOfPosition = d.x.u.b.b(_cursor, "position");
          final int _cursorIndexOfCurPosition = d.x.u.b.b(_cursor, "curPosition");
          final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
          final LabBean _result;
          // When several rows share a position, only the first is used.
          if(_cursor.moveToFirst()) {
            _result = new LabBean();
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _result.setIconUrl(_tmpIconUrl);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _result.setUrl(_tmpUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result.setPosition(_tmpPosition);
            final int _tmpCurPosition;
            _tmpCurPosition = _cursor.getInt(_cursorIndexOfCurPosition);
            _result.setCurPosition(_tmpCurPosition);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          // No row means an exception carrying the SQL text, so call() never returns null.
          if (_result == null) {
            throw new d.x.b("Query returned empty result set: " + _statement.a());
          }
          return _result;
        } finally {
          // The cursor is closed even when that exception is thrown.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.g();
      }
    });
  }

  @Override
  public void updateLab(final LabBean labBean) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfLabBean.h(labBean);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteLab(final LabBean labBean) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfLabBean.h(labBean);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public q_2<Integer> countLabs() {
    return q_2.c(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final f_2 _stmt = __preparedStmtOfDeleteAllLabs.a();
        __db.c();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.r();
          return _result;
        } finally {
          __db.g();
          __preparedStmtOfDeleteAllLabs.f(_stmt);
        }
      }
    });
  }
}
