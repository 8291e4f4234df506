/*
 * Test enum whose three constants carry ids 1, 2 and 3, returned through the EnumDRABEVIK id
 * accessor.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.basicos.EnumDRABEVIK;

public enum EnumPrueba implements EnumDRABEVIK {
	VALOR1(1), VALOR2(2), VALOR3(3);

	private final int id;

	EnumPrueba() {
		id = 1;
	}

	private EnumPrueba(int id) {
		this.id = id;
	}

	@Override
	public int obtener_id() {
		return id;
	}
}
