/*
 * Declares the create, insert, update and delete SQL builders that subclasses supply.
 */
package brilario;

public abstract class BrilaRio
{
  abstract String getInsertCmd();

  abstract String getDeleteCmd();

  abstract String getUpdateCmd();

  abstract String getCreateCmdPG();
}
