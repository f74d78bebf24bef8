package ru.obretec.bsb.service;

import org.springframework.stereotype.Service;

/**
 * Согласия клиентов. Методы появятся вместе с вызывающими их ресурсами.
 */
@Service
public class AgreementService {
}
