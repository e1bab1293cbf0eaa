/*
 * Bundles a user's profile file from three nested parts, BaseFileParam, HabitFileParam and
 * LeobudFileParam, plus two lists of Integer ids for characters and interests. Getters return the
 * very objects and lists that were set, so changing a returned list or part also changes this
 * FileParam, and any part left unset is null.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;
import java.util.List;

public class FileParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private BaseFileParam base;
	private HabitFileParam habit;
	private LeobudFileParam leobud;
	private List<Integer> characters;
	private List<Integer> interests;

	public BaseFileParam getBase() {
		return base;
	}

	public void setBase(BaseFileParam base) {
		this.base = base;
	}

	public HabitFileParam getHabit() {
		return habit;
	}

	public void setHabit(HabitFileParam habit) {
		this.habit = habit;
	}

	public LeobudFileParam getLeobud() {
		return leobud;
	}

	public void setLeobud(LeobudFileParam leobud) {
		this.leobud = leobud;
	}

	public List<Integer> getCharacters() {
		return characters;
	}

	public void setCharacters(List<Integer> characters) {
		this.characters = characters;
	}

	public List<Integer> getInterests() {
		return interests;
	}

	public void setInterests(List<Integer> interests) {
		this.interests = interests;
	}
}
