/*
 * Names the process to run: processCode is required and checked against ProcessTypeEnum by the
 * ValueOfEnum constraint.
 */
package ru.obretec.bsb.rest.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;
import ru.obretec.bsb.operation.ProcessTypeEnum;
import ru.obretec.bsb.validation.ValueOfEnum;

@Data
public class BsbProcessParams {

    @NotNull
    @ValueOfEnum(enumClass = ProcessTypeEnum.class)
    private String processCode;

    private BankOperation bankOperation;
}
