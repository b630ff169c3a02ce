package com.lanrovan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinConverterTest {
	@Test
	public void hanBecomesTonelessPinyinOthersStay() {
		assertEquals("Azhaoshang-1 lvcha", PinyinConverter.toPinyin("A招商-1 绿茶"));
	}
}
