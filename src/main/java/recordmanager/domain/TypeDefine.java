/*
 * Mutable node of the customer type tree that carries an id, level, prevID and name, and whose
 * identity rests only on id.
 */
package recordmanager.domain;

/**
 * 描述：客户类型(类型树的一个节点)
 */
public class TypeDefine {
	private int id;
	private int level;
	private int prevID;
	private String name;

	public TypeDefine() {
	}

	public TypeDefine(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPrevID() {
		return prevID;
	}

	public void setPrevID(int prevID) {
		this.prevID = prevID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Rendering components that call toString show the name.
		return name;
	}

	/**
	 * 描述：类型以id区分，供类型树查找节点
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof TypeDefine && ((TypeDefine) obj).id == id;
	}

	@Override
	public int hashCode() {
		// The hash is the id, which matches equals, so two instances with the same id but
		// different names compare equal.
		return id;
	}
}
