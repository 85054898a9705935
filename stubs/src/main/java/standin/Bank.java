// Stand-in for a Vault economy provider: balances per player name; a withdrawal fails when the balance is short.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

/**
 * Keeps balances by lower-cased player name, with unknown names reading 0; a withdrawal larger
 * than the balance fails and leaves it unchanged.
 */
public class Bank implements Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    public String currencyNamePlural() {
        return "dollars";
    }

    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName.toLowerCase(), 0.0);
    }

    public void setBalance(String playerName, double amount) {
        balances.put(playerName.toLowerCase(), amount);
    }

    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        double balance = getBalance(playerName);
        if (balance < amount) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        }
        setBalance(playerName, balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    public EconomyResponse depositPlayer(String playerName, double amount) {
        setBalance(playerName, getBalance(playerName) + amount);
        return new EconomyResponse(amount, getBalance(playerName), ResponseType.SUCCESS, null);
    }
}
