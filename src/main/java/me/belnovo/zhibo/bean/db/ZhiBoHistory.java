/*
 * ORMLite-mapped history row with the same position, jishu, sourceid and ptypeid columns as
 * DianBoHistory, but with an int programId that is an ordinary column rather than the key. Because
 * the key is the generated id, several rows may share one programId.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class ZhiBoHistory {
	/**
	 * generatedId lets the database assign this value on insert; a new bean leaves it at the
	 * default 0 so ORMLite treats it as unset.
	 */
	@DatabaseField(generatedId = true)
	private  int id;
	@DatabaseField(columnName = "programId" )
	private int programId;
	@DatabaseField(columnName = "position")
	private long position;
	@DatabaseField(columnName = "jishu")
	private long jishu;
	@DatabaseField(columnName = "sourceid")
	private int sourceid;
	@DatabaseField(columnName = "ptypeid")
	private int ptypeid;

	public int getId() {
		return id;
	}

	public long getJishu() {
		return jishu;
	}

	public long getPosition() {
		return position;
	}

	public int getProgramId() {
		return programId;
	}

	public int getPtypeid() {
		return ptypeid;
	}

	public int getSourceid() {
		return sourceid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJishu(long jishu) {
		this.jishu = jishu;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public void setPtypeid(int ptypeid) {
		this.ptypeid = ptypeid;
	}

	public void setSourceid(int sourceid) {
		this.sourceid = sourceid;
	}
}
