// Stand-in for Vault: the economy service the plug-ins pay through.
package net.milkbowl.vault.economy;

public interface Economy {
    String currencyNamePlural();

    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    EconomyResponse depositPlayer(String playerName, double amount);
}
