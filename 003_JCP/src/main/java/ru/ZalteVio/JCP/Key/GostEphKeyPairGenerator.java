package ru.ZalteVio.JCP.Key;

/**
 * Генератор эфемерных (одноразовых, для согласования ключа) пар ГОСТ Р 34.10
 * (сервисы GOST3410EPH и GOST3410ELEPH); алгоритм выбирается, как в GostKeyPairGenerator.
 */
public class GostEphKeyPairGenerator extends GostKeyPairGenerator {

	public GostEphKeyPairGenerator() {
		// No behaviour of its own: defaults and initialisation come from GostKeyPairGenerator.
		super();
	}
}
