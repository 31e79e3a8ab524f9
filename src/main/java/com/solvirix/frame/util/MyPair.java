package com.solvirix.frame.util;

/**
 * 
 * 键值对
 * 
 */
public class MyPair<F, S> {
	/**
	 * 第一个值
	 */
	public final F first;
	/**
	 * 第二个值
	 */
	public final S second;

	/**
	 * 实例化MyPair
	 * 
	 * @param first
	 * @param second
	 */
	public MyPair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		// 对象完全相同
		if (o == this)
			return true;
		// 对象类型不同
		if (!(o instanceof MyPair))
			return false;

		try {
			@SuppressWarnings("unchecked")
			MyPair<F, S> p = (MyPair<F, S>) o;
			// Both values must be non-null, or equals and hashCode throw NullPointerException.
			return first.equals(p.first) && second.equals(p.second);
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 17;
		// With hash codes 1 and 2 this gives 31*17+1 = 528, then 31*528+2 = 16370.
		result = 31 * result + first.hashCode();
		result = 31 * result + second.hashCode();
		return result;
	}

	/**
	 * 创建一个新的键值对实例
	 * 
	 * @param a
	 *            第一个值
	 * @param b
	 *            第二个值
	 * @return 新的键值对实例
	 */
	public static <A, B> MyPair<A, B> create(A a, B b) {
		return new MyPair<A, B>(a, b);
	}
}
