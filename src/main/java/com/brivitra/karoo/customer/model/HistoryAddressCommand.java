/*
 * Declares no fields, methods or Lombok annotations, so it carries no data.
 */
package com.brivitra.karoo.customer.model;

public class HistoryAddressCommand {
}
