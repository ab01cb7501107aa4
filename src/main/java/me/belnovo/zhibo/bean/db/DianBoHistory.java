/*
 * ORMLite-mapped history row keyed by a string programId, storing a long position, a long jishu, a
 * source id and a ptypeid. Fields map one to one onto same-named columns and are reached only
 * through the getters and setters.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class DianBoHistory {
	/**
	 * programId is the id column, so a program has at most one row here, unlike ZhiBoHistory,
	 * whose key is a generated number.
	 */
	@DatabaseField(columnName = "programId", id = true)
	private String programId;
	@DatabaseField(columnName = "position")
	private long position;
	@DatabaseField(columnName = "jishu")
	private long jishu;
	//源id
	@DatabaseField(columnName = "sourceid")
	private int sourceid;
	@DatabaseField(columnName = "ptypeid")
	private int ptypeid;

	public long getJishu() {
		return jishu;
	}

	public long getPosition() {
		return position;
	}

	public String getProgramId() {
		return programId;
	}

	public int getPtypeid() {
		return ptypeid;
	}

	public int getSourceid() {
		return sourceid;
	}

	public void setJishu(long jishu) {
		this.jishu = jishu;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setPtypeid(int ptypeid) {
		this.ptypeid = ptypeid;
	}

	public void setSourceid(int sourceid) {
		this.sourceid = sourceid;
	}

	/**
	 * Prints every field for logging, quoting programId.
	 */
	@Override
	public String toString() {
		return "DianBoHistory{" +
				"programId='" + programId + '\'' +
				", position=" + position +
				", jishu=" + jishu +
				", sourceid=" + sourceid +
				", ptypeid=" + ptypeid +
				'}';
	}
}
