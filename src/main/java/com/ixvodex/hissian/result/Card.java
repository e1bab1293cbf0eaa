/*
 * Packs a playing card into one int: the rank shifted left two bits, OR'd with a two-bit suit.
 * getCardNumber and getCardFlower undo getCardCode, and getCardDisplay turns a code back into a
 * suit-plus-rank label. The cardCode constants are precomputed codes for ranks 2 to 14 in four
 * suits plus two jokers. main prints each constant by reflection.
 */
package com.ixvodex.hissian.result;

import java.lang.reflect.Field;

public class Card {
	/**
	 * flower must be 0..3, or it spills into the rank bits. Example: rank 14 (A) with BLACK (3)
	 * gives 56 | 3 = 59, which is BLACK_A.
	 */
	public static int getCardCode(int number, int flower) {
		return (number << 2) | flower;
	}

	public static String getCardDisplay(int card) {
		// Jokers are matched first because 60 and 61 would otherwise decode as rank 15 with suit 0
		// or 1.
		switch (card) {
		case cardCode.BIG_KING:
			return "大王";
		case cardCode.SMALL_KING:
			return "小王";
		default:
			break;
		}

		int flower = getCardFlower(card);
		String str_flower = null;
		switch (flower) {
		case Card.flower.BLACK:
			str_flower = "黑桃";
			break;
		case Card.flower.RED:
			str_flower = "红心";
			break;
		case Card.flower.PLUM:
			str_flower = "梅花";
			break;
		case Card.flower.SQUARE:
			str_flower = "方块";
			break;
		default:
			break;
		}

		int number = getCardNumber(card);
		String str_number = null;
		switch (number) {
		case 11:
			str_number = "J";
			break;
		case 12:
			str_number = "Q";
			break;
		case 13:
			str_number = "K";
			break;
		case 14:
			str_number = "A";
			break;
		// Ranks 2 to 10 print as their digits.
		default:
			str_number = String.valueOf(number);
			break;
		}
		return str_flower + str_number;
	}

	public static int getCardFlower(int card) {
		return card & 0x3;
	}

	public static int getCardNumber(int card) {
		return card >> 2;
	}

	public static void main(String[] args) throws Exception {
		for ( Field field : cardCode.class.getFields() ) {
			// The fields are static, so the object passed to get is ignored.
			int code = (Integer) field.get(cardCode.class);
			System.out.println(field.getName() + "=" + code + "[" + getCardDisplay(code) + "]");
		}
	}

	public static interface cardCode {
		// 方块
		int SQUARE_2 = 8;
		int SQUARE_3 = 12;
		int SQUARE_4 = 16;
		int SQUARE_5 = 20;
		int SQUARE_6 = 24;
		int SQUARE_7 = 28;
		int SQUARE_8 = 32;
		int SQUARE_9 = 36;
		int SQUARE_10 = 40;
		int SQUARE_J = 44;
		int SQUARE_Q = 48;
		int SQUARE_K = 52;
		int SQUARE_A = 56;
		// 梅花
		int PLUM_2 = 9;
		int PLUM_3 = 13;
		int PLUM_4 = 17;
		int PLUM_5 = 21;
		int PLUM_6 = 25;
		int PLUM_7 = 29;
		int PLUM_8 = 33;
		int PLUM_9 = 37;
		int PLUM_10 = 41;
		int PLUM_J = 45;
		int PLUM_Q = 49;
		int PLUM_K = 53;
		int PLUM_A = 57;
		// 红心
		int RED_2 = 10;
		int RED_3 = 14;
		int RED_4 = 18;
		int RED_5 = 22;
		int RED_6 = 26;
		int RED_7 = 30;
		int RED_8 = 34;
		int RED_9 = 38;
		int RED_10 = 42;
		int RED_J = 46;
		int RED_Q = 50;
		int RED_K = 54;
		int RED_A = 58;
		// 黑桃
		int BLACK_2 = 11;
		int BLACK_3 = 15;
		int BLACK_4 = 19;
		int BLACK_5 = 23;
		int BLACK_6 = 27;
		int BLACK_7 = 31;
		int BLACK_8 = 35;
		int BLACK_9 = 39;
		int BLACK_10 = 43;
		int BLACK_J = 47;
		int BLACK_Q = 51;
		int BLACK_K = 55;
		int BLACK_A = 59;
		// 王
		int SMALL_KING = 60;
		int BIG_KING = 61;
	}

	public static interface flower {
		int BLACK = 0x3;
		int RED = 0x2;;
		int PLUM = 0x1;
		int SQUARE = 0x0;
	}
}
