package ru.ZalteVio.JCP.Key;

/**
 * Фабрика ключей согласования ГОСТ Р 34.10 (сервисы GOST3410DH и GOST3410DHEL);
 * алгоритм выбирается, как в GostKeyFactory.
 */
public class GostExchKeyFactory extends GostKeyFactory {

	public GostExchKeyFactory() {
		super();
	}
}
